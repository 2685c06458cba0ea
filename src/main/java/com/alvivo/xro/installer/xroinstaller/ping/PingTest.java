/*
 * Pings each host in App.mPingList in turn with the system ping command and parses each output
 * into that host's Ping fields. It then picks the answering host with the lowest minimum
 * round-trip time as App.downloadDestination. The listener gets at most one completed call: true
 * once a host is picked, or false with the collected error text when a host could not be pinged or
 * none answered. An empty list ends with no callback, and run blocks until every ping has exited.
 */
package com.alvivo.xro.installer.xroinstaller.ping;

import android.util.Log;

import com.alvivo.xro.installer.xroinstaller.common.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PingTest implements Runnable {
    private final String TAG = App.getClassName();

    private PingTestListener mPingTestListener;
    /**
     * Error details are appended to this prefix, so the listener message starts with "Ping Test
     * Error : ".
     */
    private String mErrorMessage = "Ping Test Error : ";
    /**
     * Checked at the top of each loop turn, so after the first failing host the remaining hosts
     * are not pinged.
     */
    private boolean isSuccess = true;

    public interface PingTestListener {
        void completed(boolean result, String message);
    }

    public void setPingTestListener(PingTestListener pingTestListener) {
        mPingTestListener = pingTestListener;
    }

    @Override
    public void run() {
        for (Ping ping : App.mPingList) {
            if (!isSuccess) {
              break;
            }

            // -c 3 sends three echo requests, and -W 10 waits up to ten seconds for a reply.
            String command = "ping -c 3 -W 10 " + ping.destinationIp;

            Log.d(TAG, App.Function() + ", command = " + command);

            try {
                Runtime runtime = Runtime.getRuntime();
                Process process = runtime.exec(command);

                InputStream inputStream = process.getInputStream();

                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

                String readStream = "";
                ArrayList<Ping.OnePing> onePingList = new ArrayList<>();
                while (((readStream = in.readLine()) != null)) {
                    // Reply lines look like "64 bytes from HOST: icmp_seq=1 ttl=64 time=5.12 ms".
                    // The text after the colon splits on spaces into "icmp_seq=1", "ttl=64" and
                    // "time=5.12", and each value is read after its equals sign.
                    if (readStream.contains(ping.destinationIp + ":")) {
                        String data = readStream.split(":")[1].trim();
                        String[] values = data.split(" ");
                        Ping.OnePing onePing = new Ping.OnePing();
                        onePing.icmpSeq = Integer.parseInt(values[0].substring(values[0].indexOf("=") + 1).trim());
                        onePing.ttl = Integer.parseInt(values[1].substring(values[1].indexOf("=") + 1).trim());
                        onePing.rtt = Double.parseDouble(values[2].substring(values[2].indexOf("=") + 1).trim());
                        onePingList.add(onePing);
                    } else if (readStream.contains("packets")) {
                        // "3 packets transmitted, 3 received, 0% packet loss, time 2003ms" splits
                        // into tokens where index 0 is 3 sent, index 3 is 3 received, index 5 is
                        // "0%" and index 9 is "2003ms".
                        String[] splitData = readStream.split(" ");
                        // "+N errors," or "+N duplicates," may stand before the loss
                        int lossIndex = 5;
                        // With "+3 errors," the tokens at 5 and 6 are "+3" and "errors,", so the
                        // loss moves to index 7 and the time to index 11.
                        while (!splitData[lossIndex].contains("%")) {
                            lossIndex += 2;
                        }
                        ping.totalPacket = Integer.parseInt(splitData[0]);
                        ping.successPacket = Integer.parseInt(splitData[3]);
                        ping.lossPacketPercent = Integer.parseInt(splitData[lossIndex].substring(0, splitData[lossIndex].indexOf("%")));
                        ping.totalTime = Float.parseFloat(splitData[lossIndex + 4].substring(0, splitData[lossIndex + 4].indexOf("ms")));
                    } else if (readStream.contains("rtt")) {
                        // From "rtt min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms", the part after "="
                        // splits on slashes, and the last piece "0.4 ms" is cut at its space.
                        String data = readStream.split("=")[1].trim();
                        String[] values = data.split("/");
                        ping.minRtt = Float.parseFloat(values[0]);
                        ping.avgRtt = Float.parseFloat(values[1]);
                        ping.maxRtt = Float.parseFloat(values[2]);
                        ping.mdevRtt = Float.parseFloat(values[3].substring(0, values[3].indexOf(" ")));
                    }
                    Log.d(TAG, App.Function() + ", readStream = " + readStream);
                }

                // The output has already been read to its end, so waitFor returns once ping exits
                // and exitValue below is defined.
                process.waitFor();
                in.close();

                ping.onePingList = onePingList;
                ping.result = process.exitValue();
                Log.d(TAG, App.Function() + ", result = " + ping.result + " (0 : Success, 1 : Fail, 2 : Error)");
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
                mErrorMessage += e.getMessage();
                Log.e(TAG, App.Function() + ", error : " + e.getMessage());
            } catch (InterruptedException e) {
                e.printStackTrace();
                isSuccess = false;
                mErrorMessage += e.getMessage();
                Log.e(TAG, App.Function() + ", error : " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
                mErrorMessage += e.getMessage();
                Log.e(TAG, App.Function() + ", error : " + e.getMessage());
            }
        }

        if (isSuccess) {
            getMinPingHost();
        } else {
            if (mPingTestListener != null) {
                mPingTestListener.completed(false, mErrorMessage);
            }
        }
    }

    private void getMinPingHost() {
        // Starts at a very large value so the first answering host replaces it.
        float localMinRtt = Integer.MAX_VALUE;
        if (App.mPingList.size() > 0) {
            // a destination from an earlier ping test must not stand for this one
            App.downloadDestination = null;

            for (int i = 0; i < App.mPingList.size(); i++) {
                // Strict less-than keeps the earlier host on a tie. With minRtt 12.5 and code 0,
                // 8.0 and code 1, and 20.0 and code 0, the 12.5 host is chosen because the 8.0
                // host is skipped.
                if (App.mPingList.get(i).minRtt < localMinRtt) {
                    if (App.mPingList.get(i).result != 0) {
                        continue;
                    }
                    Log.d(TAG, App.Function() + ", min Rtt BEFORE = " + localMinRtt);
                    localMinRtt = App.mPingList.get(i).minRtt;
                    App.downloadDestination = App.mPingList.get(i);
                }
                Log.d(TAG, App.Function() + ", ping list minRtt = " + App.mPingList.get(i).minRtt + ", local minRtt = " + localMinRtt);
            }
            if (App.downloadDestination == null) {
                mErrorMessage += "No host answered";
                if (mPingTestListener != null) {
                    mPingTestListener.completed(false, mErrorMessage);
                }
                return;
            }
            Log.d(TAG, App.Function() + ", destinationIp min rtt = " + App.downloadDestination.minRtt);

            if (mPingTestListener != null) {
                mPingTestListener.completed(true, null);
            }
        }
    }
}
