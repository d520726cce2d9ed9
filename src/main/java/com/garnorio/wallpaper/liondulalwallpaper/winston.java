package com.garnorio.wallpaper.liondulalwallpaper;

/**
 * One slot's interstitial rules, read from an unleashed.. text of eight comma-separated fields:
 * kobe,dildo,correcting,chahel,basavaraj,install,guaranteed,melodies
 * for example "2,10,100,1,60,app-1,unit-4,0". kobe and dildo cap the slot's shows in this launch
 * and in all launches; correcting, chahel and basavaraj are obese.menace's highest roll, fewest
 * launches and seconds since the slot last showed; install and guaranteed are the ad network's app
 * and unit ids; melodies is the wait in milliseconds before a show. A text without eight fields,
 * "" among them, gives rules that show nothing.
 */
public class winston {
    long kobe;
    long dildo;
    long correcting;
    long chahel;
    long basavaraj;
    String install = "";
    String guaranteed = "";
    long melodies;

    winston(String rules) {
        String[] fields = rules.split(",");
        if (fields.length != 8) {
            return;
        }
        kobe = Long.parseLong(fields[0].trim());
        dildo = Long.parseLong(fields[1].trim());
        correcting = Long.parseLong(fields[2].trim());
        chahel = Long.parseLong(fields[3].trim());
        basavaraj = Long.parseLong(fields[4].trim());
        install = fields[5].trim();
        guaranteed = fields[6].trim();
        melodies = Long.parseLong(fields[7].trim());
    }
}
