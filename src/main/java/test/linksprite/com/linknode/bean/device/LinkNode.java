/*
 * Extends the device record with relay params: relays holds one character per relay, '0' meaning
 * off, names labels each relay, and LinkNodeR is one display row. clone is shallow, so a copy
 * shares params with the original.
 */
package test.linksprite.com.linknode.bean.device;

import java.util.List;

public class LinkNode extends Device implements Cloneable {
    public Relays params;

    @Override
    public Object clone() {
        LinkNode linkNode=null;
        try {
            linkNode=(LinkNode)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return linkNode;
    }

    public static class Relays {
        public String relays;
        public List<String> names;
        public static class LinkNodeR {
            public String name;
            public Character state;
        }
    }
}
