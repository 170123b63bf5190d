/*
 * Watches one station by fetching a file from its URL template on a timer, keeping a numbered
 * history of changed downloads in a record folder and announcing each new one. initObserve must
 * run first to bind the station settings, the selector and the progress indicator; startObserve
 * then counts the files already on disk and schedules either a repeating interval timer or an
 * hour-aligned one-shot timer. Each firing reaches doDownloadMain, which downloads to a temporary
 * file, compares it with the newest stored file, and only when they differ shifts the history and
 * stores the new file. A new file then plays a sound, animates the application icon, bumps the
 * new-file count and posts a notification through the default notification center.
 */
import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSSound;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSDate;
import com.apple.cocoa.foundation.NSGregorianDate;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSPathUtilities;
import com.apple.cocoa.foundation.NSRunLoop;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSTimer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class Observe extends NSObject {
    /**
     * Settings read by index: 0 file name prefix, 1 URL template, 2 history size, 3 timer mode (0
     * selects hour-aligned), 4 minutes past the hour, 5 retry spacing in minutes, 6 retries per
     * hour, 7 interval in minutes, 10 sound name.
     */
    NSArray station;
    /**
     * Firings left in the current hour-aligned cycle, reloaded from station[6] whenever it runs
     * out.
     */
    int everyCount;
    /**
     * Set only when doDownloadMain stores a new file; while true, timerAction skips fetching for
     * the remaining retries of the hour, and resetTimer clears it when the cycle ends.
     */
    boolean everyComplete;
    NSTimer timer;
    NSSelector selector1;
    /**
     * The selector must match timerAction(Object), so the argument list is a single Object.
     */
    Class [] argumentTypes = {Object.class};
    String recordFolder;
    /**
     * Number of history files on disk, kept no higher than observeMax.
     */
    int fileNumber = 0;
    int idNumber;
    String sound;
    /**
     * New files stored since the last reset, also capped at observeMax.
     */
    int newStock = 0;
    NSProgressIndicator progressIndicator;
    boolean firstAccess;

    /**
     * Shared by every Observe; once true, downloadError shows no alert for any station.
     */
    static boolean ignoreError = false;

    public void initObserve(NSArray station, String recordFolder, int idNumber, NSProgressIndicator progressIndicator, boolean firstAccess) {
        this.station = station;
        selector1 = new NSSelector("timerAction", argumentTypes);
        this.recordFolder = recordFolder;
        this.idNumber = idNumber;
        sound = (String)this.station.objectAtIndex(10);
        this.progressIndicator = progressIndicator;
        this.firstAccess = firstAccess;
    }

    /**
     * timer is still null when startObserve returned before scheduling anything.
     */
    void stopObserve() {
        if (timer != null)
            timer.invalidate();
    }

    void startObserve() {
        int i, j;
        String firstPart, extension;
        double seconds;
        
        // With a history size of zero or an empty prefix no timer is made, so stopObserve has
        // nothing to invalidate.
        if (observeMax() == 0 || ((String)station.objectAtIndex(0)).equals(""))
            return;
        
        firstPart = (String)station.objectAtIndex(0);
        extension = NSPathUtilities.pathExtension((String)station.objectAtIndex(1));
        j = observeMax();
        fileNumber = 0;
        // Counts which of name_0 to name_(max-1) exist, not whether they are contiguous: with max
        // 3 and only _0 and _2 present, fileNumber becomes 2.
        for (i = 0 ; i < j ; i++) {
            File file = new File(recordFolder + "/" + firstPart + "_" + Integer.toString(i) + "." + extension);
            if (file.exists())
                fileNumber++;
        }
        
        if (((Double)station.objectAtIndex(3)).intValue() == 0) {
            everyCount = 0;
            everyComplete = false;
            // One-shot timer; each later hour is scheduled by resetTimer after every firing, so
            // the chain stops if resetTimer does not schedule another.
            timer = new NSTimer(afterSecond(), this, selector1, "HourAction", false);
            NSRunLoop.currentRunLoop().addTimerForMode(timer, "NSDefaultRunLoopMode");
        }
        else {
            // Repeating timer, station[7] minutes converted to seconds: 15 minutes gives 900 s.
            seconds = ((Double)station.objectAtIndex(7)).doubleValue() * 60;
            timer = new NSTimer(seconds, this, selector1, "IntervalAction", true);
            NSRunLoop.currentRunLoop().addTimerForMode(timer, "NSDefaultRunLoopMode");
        }
        
        // First access fetches at once; otherwise mode 0 loads the retry counter, stops the
        // hour-aligned timer, and resetTimer then counts it down and schedules a retry instead.
        if (firstAccess) {
            // The argument is not read by timerAction.
            timerAction(this);
        }
        else if (((Double)station.objectAtIndex(3)).intValue() == 0) {
            everyComplete = false;
            // With station[6] at 1, resetTimer decrements to 0 and schedules the next hour; with
            // station[6] at 0 it only reloads the counter and schedules nothing.
            everyCount = ((Double)station.objectAtIndex(6)).intValue();
            stopObserve();
            resetTimer();
        }
    }

    void resetTimer() {
        double seconds;
        
        // Entered with no firings left, the counter is refilled but no timer is created.
        if (everyCount == 0) {
            everyComplete = false;
            everyCount = ((Double)station.objectAtIndex(6)).intValue();
            return;
        }
        everyCount--;
        // With station[6] = 3: the first firing leaves 2 and retries after station[5] minutes, the
        // next leaves 1 and retries again, the third reaches 0, refills to 3 and waits for the
        // next hour.
        if (everyCount == 0) {
            everyComplete = false;
            everyCount = ((Double)station.objectAtIndex(6)).intValue();
            timer = new NSTimer(afterSecond(), this, selector1, null, false);
            NSRunLoop.currentRunLoop().addTimerForMode(timer, "NSDefaultRunLoopMode");
        }
        else {
            seconds = ((Double)station.objectAtIndex(5)).doubleValue() * 60;
            timer = new NSTimer(seconds, this, selector1, null, false);
            NSRunLoop.currentRunLoop().addTimerForMode(timer, "NSDefaultRunLoopMode");
        }
    }

    boolean timerAction(Object object)
    {
        boolean b;
        
        b = true;
        // In hour-aligned mode resetTimer runs after every firing, fetched or skipped, because
        // every timer in that mode is one-shot; a skipped firing returns true.
        if (((Double)station.objectAtIndex(3)).intValue() == 0) {
            if (everyComplete == false)
                b = doDownload();
            resetTimer();
        }
        else
            b = doDownload();

        return b;
    }

    boolean doDownload() {
        boolean b;
        
        // The indicator is visible only while doDownloadMain runs.
        progressIndicator.setHidden(false);
        progressIndicator.startAnimation(this);

        b = doDownloadMain();

        progressIndicator.stopAnimation(this);
        progressIndicator.setHidden(true);

        // Only a stored new file triggers the sound, the icon animation and the count increase; an
        // unchanged or failed download does none of them.
        if (b) {	//取得できた
            downloadSound();
            downloadAnimation();
            incNewStock();
        }

        return b;
    }

    boolean doReload() {
        boolean b;

        // Same fetch as doDownload but without the progress indicator, and a new file resets the
        // new-file count to zero instead of raising it.
        b = doDownloadMain();

        if (b) {	//取得できた
            downloadSound();
            downloadAnimation();
            resetNewStock();
        }

        return b;
    }


    /**
     * Returns true only when the download differs from name_0 and has been moved into place as the
     * new name_0; unchanged, failed or file-system errors all return false.
     */
    boolean doDownloadMain() {
        String firstPart, extension, url, tempFileName, oldFileName, deleteFileName;
        int max, stat;
        File file, anotherFile;
        
        firstPart = (String)station.objectAtIndex(0);
        url = convertURL((String)station.objectAtIndex(1));
        extension = NSPathUtilities.pathExtension(url);
        // The temporary name has no number suffix, so it never collides with a history file.
        tempFileName = recordFolder + "/" + firstPart + "." + extension;
        
        if (downloadData(url, tempFileName) == false) {
            System.out.println("downloadError\n" + url);
            downloadError(url, this);
            return false;
        }
        
        // Reached after any successful download, so later download failures in any instance show
        // no alert.
        ignoreError = true;
        
        oldFileName = recordFolder + "/" + firstPart + "_0." + extension;
        // compareFileContents gives 1 when the files differ or name_0 is absent, 0 when identical
        // and -1 when reading fails.
        stat = compareFileContents(tempFileName, oldFileName);
        if (stat == 1) {
            max = observeMax();
            fileNumber++;
            // With max 3 and fileNumber going from 3 to 4, it is capped at 3 and name_2 deleted;
            // increaseFileName(3) then moves _1 to _2 and _0 to _1, freeing _0 for the temporary
            // file.
            if (fileNumber > max) {
                fileNumber = max;
                deleteFileName = firstPart + "_" + Integer.toString(max - 1) + "." + extension;
                file = new File(recordFolder, deleteFileName);
                if (file.delete() == false) {
                    System.out.println("WxStation: Oldfile(" + deleteFileName + ") delete error.");
                    return false;
                }
            }
            if (increaseFileName(fileNumber, recordFolder, firstPart, extension) == false) {
                System.out.println("WxStation: Oldfile rename error.");
                return false;
            }
            file = new File(tempFileName);
            anotherFile = new File(oldFileName);
            if (file.renameTo(anotherFile) == false) {
                System.out.println("WxStation: Newfile rename2 error.");
                return false;
            }
            everyComplete = true;
            return true;
        }
        else if (stat == 0) {
            // An identical download is discarded; everyComplete stays false, so later retries in
            // the hour fetch again.
            file = new File(tempFileName);
            if (file.delete() == false) {
                System.out.println("WxStation: Newfile delete error.");
            }
            return false;
        }
        else {
            System.out.println("WxStation: File compare error.");
            return false;
        }
    }

    String convertURL(String s) {
        int n, s1;
        StringBuffer sb;

        sb = new StringBuffer(s);

        n = 0;
        // Each loop resumes searching just after the digits it inserted, so inserted text is never
        // rescanned; tokens are replaced in this fixed order, longer names such as [ZDATE] before
        // [DATE].
        while ((s1 = sb.toString().indexOf("[ZDATE]", n)) != -1) {
            sb.delete(s1, s1 + 7);
            n = zDateString(sb, s1);
        }
        n = 0;
        while ((s1 = sb.toString().indexOf("[DATE]", n)) != -1) {
            sb.delete(s1, s1 + 6);
            n = dateString(sb, s1);
        }
        n = 0;
        while ((s1 = sb.toString().indexOf("[ZMDAY]", n)) != -1) {
            sb.delete(s1, s1 + 7);
            n = zMdayString(sb, s1);
        }
        n = 0;
        while ((s1 = sb.toString().indexOf("[MDAY]", n)) != -1) {
            sb.delete(s1, s1 + 6);
            n = mdayString(sb, s1);
        }
        n = 0;
        while ((s1 = sb.toString().indexOf("[ZHOUR]", n)) != -1) {
            sb.delete(s1, s1 + 7);
            n = zHourString(sb, s1);
        }
        n = 0;
        while ((s1 = sb.toString().indexOf("[HOUR3]", n)) != -1) {
            sb.delete(s1, s1 + 7);
            n = hour3String(sb, s1);
        }
        n = 0;
        while ((s1 = sb.toString().indexOf("[HOUR]", n)) != -1) {
            sb.delete(s1, s1 + 6);
            n = hourString(sb, s1);
        }
        n = 0;
        while ((s1 = sb.toString().indexOf("[MINUTE]", n)) != -1) {
            sb.delete(s1, s1 + 8);
            n = minuteString(sb, s1);
        }

        return sb.toString();
    }
    
    int zDateString(StringBuffer sb, int s1) {
        NSGregorianDate nsgd;
        StringBuffer sb2;
        String year;
        
        // The Z forms use the current time moved nine hours earlier, which can change the date,
        // day or hour compared with the plain forms.
        nsgd = (new NSGregorianDate()).dateByAddingGregorianUnits(0, 0, 0, -9, 0, 0);
        year = Integer.toString(nsgd.yearOfCommonEra());
        sb2 = new StringBuffer(Integer.toString(nsgd.monthOfYear()));
        if (nsgd.monthOfYear() < 10)
            sb2.insert(0, "0");  //１月を01にする
        sb2.append(Integer.toString(nsgd.dayOfMonth()));
        if (nsgd.dayOfMonth() < 10)
            sb2.insert(2, "0");  //１日を01にする
        sb.insert(s1, year + sb2.toString());
        // The returned index lets convertURL continue its search past the inserted text.
        return s1 + 8;  //8はyyyymmddの長さ
    }
    
    int dateString(StringBuffer sb, int s1) {
        NSGregorianDate nsgd;
        StringBuffer sb2;
        String year;
        
        nsgd = new NSGregorianDate();
        year = Integer.toString(nsgd.yearOfCommonEra());
        sb2 = new StringBuffer(Integer.toString(nsgd.monthOfYear()));
        if (nsgd.monthOfYear() < 10)
            sb2.insert(0, "0");  //１月を01にする
        sb2.append(Integer.toString(nsgd.dayOfMonth()));
        if (nsgd.dayOfMonth() < 10)
            sb2.insert(2, "0");  //１日を01にする
        sb.insert(s1, year + sb2.toString());
        return s1 + 8;  //8はyyyymmddの長さ
    }
    
    int zMdayString(StringBuffer sb, int s1) {
        NSGregorianDate nsgd;
        StringBuffer sb2;
        
        nsgd = (new NSGregorianDate()).dateByAddingGregorianUnits(0, 0, 0, -9, 0, 0);
        sb2 = new StringBuffer(Integer.toString(nsgd.monthOfYear()));
        if (nsgd.monthOfYear() < 10)
            sb2.insert(0, "0");  //１月を01にする
        sb2.append(Integer.toString(nsgd.dayOfMonth()));
        if (nsgd.dayOfMonth() < 10)
            sb2.insert(2, "0");  //１日を01にする
        sb.insert(s1, sb2.toString());
        return s1 + 4;  //4はmmddの長さ
    }
    
    int mdayString(StringBuffer sb, int s1) {
        NSGregorianDate nsgd;
        StringBuffer sb2;
        
        nsgd = new NSGregorianDate();
        sb2 = new StringBuffer(Integer.toString(nsgd.monthOfYear()));
        if (nsgd.monthOfYear() < 10)
            sb2.insert(0, "0");  //１月を01にする
        sb2.append(Integer.toString(nsgd.dayOfMonth()));
        if (nsgd.dayOfMonth() < 10)
            sb2.insert(2, "0");  //１日を01にする
        sb.insert(s1, sb2.toString());
        return s1 + 4;  //4はmmddの長さ
    }
    
    int zHourString(StringBuffer sb, int s1) {
        NSGregorianDate nsgd;
        StringBuffer sb2;
        
        nsgd = (new NSGregorianDate()).dateByAddingGregorianUnits(0, 0, 0, -9, 0, 0);
        sb2 = new StringBuffer(Integer.toString(nsgd.hourOfDay()));

        if (nsgd.hourOfDay() < 10)
            sb2.insert(0, "0");  //時を01にする
        
        sb.insert(s1, sb2.toString());
        return s1 + 2;
    }
    
    int hour3String(StringBuffer sb, int s1) {
        NSGregorianDate nsgd;
        StringBuffer sb2;
        int n;
        
        nsgd = new NSGregorianDate();
        // Rounds the hour down to a multiple of three: 14 gives 12, 2 gives 0 and is written as
        // 00.
        n = (nsgd.hourOfDay() / 3) * 3;
        sb2 = new StringBuffer(Integer.toString(n));

        if (n < 10)
            sb2.insert(0, "0");  //時を01にする
        
        sb.insert(s1, sb2.toString());
        return s1 + 2;
    }
    
    int hourString(StringBuffer sb, int s1) {
        NSGregorianDate nsgd;
        StringBuffer sb2;
        
        nsgd = new NSGregorianDate();
        sb2 = new StringBuffer(Integer.toString(nsgd.hourOfDay()));

        if (nsgd.hourOfDay() < 10)
            sb2.insert(0, "0");  //時を01にする
        
        sb.insert(s1, sb2.toString());
        return s1 + 2;
    }
    
    int minuteString(StringBuffer sb, int s1) {
        NSGregorianDate nsgd;
        StringBuffer sb2;
        int n;
        
        nsgd = new NSGregorianDate();
        // Rounds the minute down to a multiple of ten: 37 gives 30, 5 gives 0 and is written as
        // 00.
        n = (nsgd.minuteOfHour() / 10) * 10;
        sb2 = new StringBuffer(Integer.toString(n));

        if (n < 10)
            sb2.insert(0, "0");  //分を2桁にする

        sb.insert(s1, sb2.toString());
        return s1 + 2;
    }

    /**
     * Shifts name_0 to name_(maxNumber-2) up by one suffix, highest first so no rename lands on a
     * file not yet moved: maxNumber 3 renames _1 to _2, then _0 to _1; maxNumber 1 renames
     * nothing. A failed rename returns false and leaves the earlier renames in place.
     */
    static boolean increaseFileName(int maxNumber, String recordFolder, String firstPart, String extension) {
        File file, anotherFile;
        String a, b;
        
        maxNumber--;
        for (; maxNumber > 0 ; maxNumber--) {
            a = firstPart + "_" + Integer.toString(maxNumber - 1) + "." + extension;
            b = firstPart + "_" + Integer.toString(maxNumber) + "." + extension;
            file = new File(recordFolder + "/" + a);
            anotherFile = new File(recordFolder + "/" + b);
            if (file.renameTo(anotherFile) == false)
                return false;
        }
        return true;
    }

    static int compareFileContents(String newString, String oldString) {
        FileInputStream file1, file2;
        int i, j;
        
        file2 = null;
        file1 = null;

        // A missing old file counts as different, which is how the first download of a station
        // gets stored.
        if ((new File(oldString)).exists() == false)
            return 1;

        try {
            file1 = new FileInputStream(newString);
            file2 = new FileInputStream(oldString);
            // Compares byte by byte; a mismatch, or the old file ending first, means different.
            while ((i = file1.read()) != -1) {
                if ((j = file2.read()) == -1 || i != j) {
                    file1.close();
                    file2.close();
                    return 1;
                }
            }
            // The old file must end too, or the new one is only its beginning.
            j = file2.read();
            file1.close();
            file2.close();
            return (j == -1) ? 0 : 1;
        }
        catch (Exception ex) {
            // Closing a stream that was never opened throws, which is ignored here.
            try {
                file1.close();
                file2.close();
            }
            catch (Exception ex2) {
            }
            return -1;
        }
    }

    static boolean downloadData(String urlString, String fileName){

        FileOutputStream fos = null;
        BufferedInputStream is = null;
        int i;
        URL url;

        try{
            // The output file is created before the connection is tried, so a failed connection
            // leaves an empty file under fileName.
            fos = new FileOutputStream(fileName);
            url = new URL(urlString);

            InputStream inputStream = url.openConnection().getInputStream();
            is = new BufferedInputStream(inputStream);
        } catch (Exception ex) {
            try {
                fos.close();
            }
            catch (Exception ex2) {
            }
            return false;
        }
        try {
            // Copies one byte at a time until the stream ends; any read or write failure returns
            // false, possibly leaving a partial file.
            while ((i = is.read()) != -1) {
                fos.write(i);
            }
            is.close();
            fos.close();
        } catch (Exception ex) {
            try {
                is.close();
                fos.close();
            }
            catch (Exception ex2) {
            }
            return false;
        }
        return true;
    }
    
    /**
     * Shows radar1 to radar7 for about 0.125 s each, then settles on radar0, blocking the calling
     * thread for roughly 0.875 s.
     */
    static void downloadAnimation() {
        NSApplication application = NSApplication.sharedApplication();
        application.setApplicationIconImage(NSImage.imageNamed("radar1"));
        waitAmoment();
        application.setApplicationIconImage(NSImage.imageNamed("radar2"));
        waitAmoment();
        application.setApplicationIconImage(NSImage.imageNamed("radar3"));
        waitAmoment();
        application.setApplicationIconImage(NSImage.imageNamed("radar4"));
        waitAmoment();
        application.setApplicationIconImage(NSImage.imageNamed("radar5"));
        waitAmoment();
        application.setApplicationIconImage(NSImage.imageNamed("radar6"));
        waitAmoment();
        application.setApplicationIconImage(NSImage.imageNamed("radar7"));
        waitAmoment();
        application.setApplicationIconImage(NSImage.imageNamed("radar0"));
    }
    
    static void waitAmoment() {
        NSDate nsd = new NSDate();
        do {
            // timeIntervalSinceNow grows more negative as time passes, so the loop spins until
            // more than 0.125 s have gone by; the value computed in the body is discarded.
            nsd.timeIntervalSinceNow();
        } while (!(nsd.timeIntervalSinceNow() < -.125));
    }

    void downloadSound() {
        if (sound.equals("") == false) {
            NSSound s = NSSound.soundNamed(sound);
            // soundNamed answers null for a sound this system lacks.
            if (s != null)
                s.play();
        }
    }

    void incNewStock() {
        newStock++;
        // Capped at the history size: with observeMax 5 and newStock already 5, it stays 5.
        if (newStock > observeMax())
            newStock = observeMax();
        postDataChanged();
    }

    int observeMax() {
        return ((Double)station.objectAtIndex(2)).intValue();
    }

    double afterSecond() {
        NSGregorianDate nsgd;
        double interval;
        nsgd = new NSGregorianDate();
        // station[4] holds minutes and is converted to seconds here. The delay is the seconds to
        // the next full hour plus those minutes: at 10:20:30 with 5 minutes, 2370 + 300 = 2670 s,
        // so the fetch falls at 11:05:00.
        interval = ((Double)station.objectAtIndex(4)) * 60;
        return 3600 - nsgd.minuteOfHour() * 60 - nsgd.secondOfMinute() + interval;
    }

    //観測データの更新を通知
    void postDataChanged() {
        // The posted object is this Observe, so observers can tell stations apart, for example
        // through idNumber.
        NSNotificationCenter.defaultCenter().postNotification("ObserveDataChanged", this);
    }

    int observedDatas() {
        return fileNumber;
    }

    int idNumber() {
        return idNumber;
    }

    NSImage latestWeather() {
        NSImage weather;
        String stationName, oldFile, extension;

        stationName = (String)station.objectAtIndex(0);
        extension = NSPathUtilities.pathExtension((String)station.objectAtIndex(1));
        // Uses the extension of the URL template, as startObserve does when counting files.
        oldFile = recordFolder + "/" + stationName +"_0" + "." + extension;
        weather = new NSImage(oldFile, true);
        // An image with zero width or height is treated as absent and yields null.
        if (weather.size().width() == 0 ||
        weather.size().height() == 0)
            return null;
        else
            return weather;
    }

    void resetNewStock() {
        newStock = 0;
        postDataChanged();
    }

    /**
     * Unlike resetNewStock, posts no notification.
     */
    void setStockZero() {
        newStock = 0;
    }

    int newStock() {
        return newStock;
    }

    static void downloadError(String urlString, Object object) {
        // After the first dismissal with the default button, or after any successful download, no
        // alert appears again.
        if (ignoreError)
            return;

        switch(NSAlertPanel.runAlert("ダウンロードエラー", urlString + "\n\nHiWxStationを実行するにはインターネットに接続されている必要があります。", "エラーを無視して継続", "HiWxStationの終了", null)) {
        // The alternate button quits the application with object as sender; the default button
        // sets ignoreError so later failures stay silent.
        case NSAlertPanel.AlternateReturn:
            NSApplication.sharedApplication().terminate(object);
            break;
        case NSAlertPanel.DefaultReturn:
            ignoreError = true;
            break;
        default:
            System.out.println("WxStation: Alert error.");
            break;
        }
    }
}
