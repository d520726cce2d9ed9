package com.garnorio.wallpaper.liondulalwallpaper;

/**
 * One slot's interstitial rules, read from an unleashed.. text of eight comma-separated fields:
 * maxInLaunch,maxInAll,rollLimit,minLaunches,waitSeconds,appId,unitId,delay
 * for example "2,10,100,1,60,app-1,unit-4,0". The first two cap the slot's shows in this launch
 * and in all launches; the next three are obese.mayShow's; delay is in milliseconds. A text
 * without eight fields, "" among them, gives rules that show nothing.
 */
public class winston {
    long maxInLaunch;
    long maxInAll;
    long rollLimit;
    long minLaunches;
    long waitSeconds;
    String appId = "";
    String unitId = "";
    long delay;

    winston(String rules) {
        String[] fields = rules.split(",");
        if (fields.length != 8) {
            return;
        }
        maxInLaunch = Long.parseLong(fields[0].trim());
        maxInAll = Long.parseLong(fields[1].trim());
        rollLimit = Long.parseLong(fields[2].trim());
        minLaunches = Long.parseLong(fields[3].trim());
        waitSeconds = Long.parseLong(fields[4].trim());
        appId = fields[5].trim();
        unitId = fields[6].trim();
        delay = Long.parseLong(fields[7].trim());
    }
}
