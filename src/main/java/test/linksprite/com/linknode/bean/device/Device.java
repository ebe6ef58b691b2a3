/*
 * Public fields of a device record, which Gson fills by name when a LinkNode is decoded.
 */
package test.linksprite.com.linknode.bean.device;

public class Device {
    public String apikey;
    public String deviceid;
    public String name;
    public String type;
    public boolean online;
    public int __v;
    public String _id;
    public String group;
    public String createdAt;
}
