/*
 * Mutable record for one ping target, holding where to download from plus the counts and
 * round-trip times that PingTest parses from the ping output.
 */
package com.alvivo.xro.installer.xroinstaller.ping;

import java.util.ArrayList;

public class Ping {
    public String destinationIp;
    public String downloadUrl;
    public String apkName;
    int totalPacket;
    int successPacket;
    int lossPacketPercent;
    float totalTime;
    float minRtt;
    float avgRtt;
    float maxRtt;
    float mdevRtt;
    int result;
    ArrayList<OnePing> onePingList;

    public static class OnePing {
        int icmpSeq;
        int ttl;
        double rtt;
    }
}
