/*
 * Holds the device id, key and relay parameters sent with device API calls; a missing relay set is
 * replaced in the constructor by a default, so params is never null right after construction.
 */
package test.linksprite.com.linknode.bean.deviceapi;

import java.util.ArrayList;

import test.linksprite.com.linknode.bean.device.LinkNode;

public class DeviceApi {
    public String               deviceid;
    public String               apikey;
    public LinkNode.Relays      params;

    public DeviceApi(String deviceid, String apikey, LinkNode.Relays params) {
        this.deviceid = deviceid;
        this.apikey = apikey;
        // Default relay set: relays "0000" with names R1 to R4.
        if (params == null) {
            params = new LinkNode.Relays();
            params.relays = "0000";
            params.names = new ArrayList<String>();
            for (int i = 1; i <= 4; i++) {
                params.names.add("R" + i);
            }
            this.params = params;
        } else {
            this.params = params;
        }
    }

}
