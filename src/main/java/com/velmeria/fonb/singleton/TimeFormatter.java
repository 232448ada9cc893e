/*
 * Formats millisecond durations as clock text and progress as whole percentages.
 */
package com.velmeria.fonb.singleton;

public class TimeFormatter {

    public TimeFormatter() {}

    public String formatDuration(long duration){
        String hoursPart = "";
        int hours = (int)(duration/3600000);
        // 3725000 ms gives 1 hour, 2 minutes, 5 seconds, returning '1:2:05'; only seconds are
        // zero-padded.
        int minutes=(int)(duration % (1000 * 60 * 60) ) / (1000 * 60);
        int seconds=(int)((duration % (1000 * 60 * 60) % (1000 * 60)) / 1000);
        if(hours > 0)
            hoursPart = hours+":";
        String secondsText = (seconds < 10 ? "0" + seconds: "" + seconds);
        return hoursPart + minutes + ":" + secondsText;
    }

    public int calculatePercentage(long processed, long total) {
        // Both truncate to whole seconds first: 1999 of 4000 ms is 1/4, giving 25.
        int completed = (int)(processed/1000);
        int totalSeconds = (int)(total/1000);
        double percentage = (double) completed / totalSeconds * 100;
        return (int) percentage;
    }
}
