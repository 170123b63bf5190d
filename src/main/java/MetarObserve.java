/*
 * Polls one airport's METAR on a repeating run-loop timer, trying a primary web source and then a
 * fallback, and keeps up to ten distinct reports as numbered files in the record folder, with _0
 * the newest. initObserve must run before startObserve, which counts the files already stored and
 * arms the first timer. Each firing goes through timerAction to doDownloadMETAR and then to
 * resetTimer, which arms the next one-shot timer. A download identical to the newest stored file
 * is discarded; a new one shifts the older files up and, for airports with TAF, also replaces the
 * stored long and short TAF. Both the stored and the unchanged outcome post a MetarDataChanged
 * notification.
 */
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSRunLoop;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSTimer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

// 選択空港のMETARデータ更新を定期的に行う
public class MetarObserve extends NSObject
{
    // instance variables
    int idNumber;
    /**
     * everyCount counts down the timer rounds of one cycle; timerAction downloads only while
     * everyComplete is false.
     */
    int everyCount;
    boolean everyComplete;
    /**
     * firstAccess makes startObserve download at once instead of waiting for the first timer.
     */
    boolean firstAccess;
    /**
     * fileNumber tracks how many numbered METAR files exist, from 0 to 10, and drives the renaming
     * in doDownloadMETAR.
     */
    int fileNumber = 0;

    NSTimer timer;
    /**
     * The selector targets timerAction with one Object argument, the signature the NSTimer
     * callback uses.
     */
    NSSelector selector1;
    Class[] selectorArgTypes = {Object.class};

    HiStation histation;
    Airport airport;
    String recordFolder;

    /**
     * This must run before startObserve; idNumber indexes histation.airports().
     */
    public void initObserve(int idNumber, boolean firstAccess, HiStation histation)
    {
        selector1 = new NSSelector("timerAction", selectorArgTypes);
        this.idNumber = idNumber;
        this.firstAccess = firstAccess;
        this.histation = histation;
        recordFolder = histation.recordFolder();
        // idNumber must be a valid index into the station's airport list, and the element found
        // there is cast to Airport.
        airport = (Airport)histation.airports().objectAtIndex(idNumber);
    }//initObserve

    void stopObserve() // 観測停止
    {
        // Only the current timer is invalidated; before startObserve arms one, timer is null and
        // nothing happens.
        if (timer != null)
            timer.invalidate();
    }//stopObserve

    void startObserve() // 観測開始
    {
        // An invalid airport arms no timer, so it is never polled.
        if (!airport.isValid())
            return;
        String firstPart, extension, fileName;
        firstPart = airport.name();
        extension = "metar";

        File file;
        fileNumber = 0;
        // Each of the names _0 to _9 that exists adds one, so gaps in the numbering are counted
        // too.
        for (int i=0; i<10; i++) {
            fileName = recordFolder+"/"+firstPart+"_"+Integer.toString(i)+"."+extension;
            file = new File(fileName);
            if (file.exists())
                fileNumber++;
        }
        everyCount = 0;
        everyComplete = false;
        // This first timer fires after afterSecond() when firstAccess is set; otherwise the else
        // branch stops it and the retry timer from resetTimer takes its place.
        timer = new NSTimer(afterSecond(), this, selector1, "HourAction", false);
        NSRunLoop.currentRunLoop().addTimerForMode(timer, "NSDefaultRunLoopMode");

        // The immediate download runs timerAction while everyCount is 0, so resetTimer only
        // reloads the count, and the timer armed above makes the next call.
        if (firstAccess) {
            timerAction(this);
        } else {
            // Reloading the count first makes resetTimer decrement it to 11 and arm an
            // intervalSecond timer, so the first download comes after 300 seconds.
            everyComplete = false;
            everyCount = everyTimes();
            stopObserve();
            resetTimer();
        }
    }//startObserve

    void resetTimer() // タイマー設定
    {
        double sec;
        // Zero occurs only on the immediate download from startObserve, because a decrement to
        // zero is reloaded at once.
        if (everyCount == 0) {
            everyComplete = false;
            everyCount = everyTimes();
            return;
        } else {
            everyCount--;
            // Every twelfth rearm uses afterSecond and reloads the count; with 12 rounds of 300
            // seconds a cycle spans one hour, and since both delays are 300 the spacing never
            // changes.
            if (everyCount == 0) {
                everyComplete = false;
                everyCount = everyTimes();
                sec = afterSecond();
                timer = new NSTimer(sec, this, selector1, null, false);
                NSRunLoop.currentRunLoop().addTimerForMode(timer, "NSDefaultRunLoopMode");
            } else {
                sec = intervalSecond();
                timer = new NSTimer(sec, this, selector1, null, false);
                NSRunLoop.currentRunLoop().addTimerForMode(timer, "NSDefaultRunLoopMode");
            }
        }
    }//resetTimer

    boolean timerAction(Object obj) // タイマーアクション
    {
        boolean result = true;
        // The obj argument is unused; the timer is rearmed even after a failed download, so a
        // failure is retried on the next round.
        if (!everyComplete)
            result = doDownloadMETAR();
        resetTimer();
        return result;
    }//timerAction

    boolean doDownloadMETAR() // データ取得
    {
        String firstPart, url, tempFileName, deleteFileName;
        firstPart = airport.name();
        url = airport.code().toUpperCase();
        // The reply from this source is trimmed line by line (primary true). The fallback page has
        // a different layout and is trimmed at '=' instead.
        url = "http://weather.noaa.gov/cgi-bin/mgetmetar.pl?cccc=" + url;
        String extension = "metar";
        // The download lands in an unnumbered temp file and becomes _0 only after comparison with
        // the newest stored report.
        tempFileName = recordFolder+"/"+firstPart+"."+extension;
        boolean downloaded = downloadData(url, tempFileName, true);
        // ↑で取得できない場合は、↓から取得
        if (!downloaded) {
            // The fallback source takes the code in lower case and is trimmed by the '=' rule.
            url = airport.code().toLowerCase();
            url = "http://dcsky.wni.co.jp/SKY_RC/i/metar/" + url + ".html";
            downloaded = downloadData(url, tempFileName, false);
            if (!downloaded) {
                System.out.println("METAR"+":"+airport.code().toUpperCase()+" Download error.");
                return false;
            }
        }
        String oldFileName = recordFolder+"/"+firstPart+"_"+Integer.toString(0)+"."+extension;
        // A missing _0 file counts as different, so the first download is always stored.
        int stat = compareFileContents(tempFileName, oldFileName);
        if (stat == 1) { // 2つのMETARファイルが違う場合
            int max = 10;
            fileNumber++;
            // With ten files already kept, _9 is deleted and the count held at 10 before shifting.
            if (fileNumber > max) {
                fileNumber = max;
                deleteFileName = firstPart+"_"+Integer.toString(max-1)+"."+extension;
                File deleteFile = new File(recordFolder, deleteFileName);
                boolean deleted = deleteFile.delete();
                if (deleted == false) {
                    System.out.println("WxStation: Oldfile(" + deleteFileName + ") delete error.");
                    return false;
                }
            }
            // Shifting frees _0 for the new report; with fileNumber 3 it renames _1 to _2 and then
            // _0 to _1.
            boolean shifted = increaseFileName(fileNumber, recordFolder, firstPart, extension);
            if (shifted == false) {
                System.out.println("WxStation: Oldfile rename error.");
                return false;
            }
            File tempFile = new File(tempFileName);
            File oldFile = new File(oldFileName);
            boolean renamed = tempFile.renameTo(oldFile);
            if (renamed == false) {
                System.out.println("WxStation: Newfile rename2 error.");
                return false;
            }
            //--- 新METARを取得できた場合、同じ空港の新TAFも取得 ---
            if ( airport.isTAF() )
                downloadTAF();
            //--- ここまで----------------------------------
        } else if (stat == 0) {
            // An identical report deletes the temp file and still posts a notification, but
            // returns false.
            File tempFile = new File(tempFileName);
            boolean deleted = tempFile.delete();
            if (deleted == false)
                System.out.println("WxStation: Newfile delete error.");
            postDataChanged();
            return false;
        } else {
            // On a compare error the temp file stays in place and no notification is posted.
            System.out.println("WxStation: File compare error.");
            return false;
        }
        postDataChanged();
        return true;
    }//doDownloadMETAR

    // 新TAFを取得する
    void downloadTAF()
    {
        // The short TAF is fetched even when the long one fails.
        doDownloadTAFLong();
        doDownloadTAFShort();
    }//downloadTAF

    // 新TAF-L取得
    boolean doDownloadTAFLong()
    {
        String firstPart = airport.name();
        String url = airport.code().toUpperCase();
        url = "http://weather.noaa.gov/cgi-bin/mgettaf.pl?cccc=" + url;
        String extension = "tafl";
        String tempFileName = recordFolder+"/"+firstPart+"."+extension;
        // The line-based trimming of downloadData keeps the line from the last occurrence of the
        // airport code.
        boolean downloaded = downloadData(url, tempFileName, true);
        if ( !downloaded ) {
            System.out.println("TAF-L"+":"+airport.code().toUpperCase()+" Download error.");
            return false;
        }
        return downloadTAFSub(firstPart, extension, tempFileName);
    }//doDownloadTAFLong

    // 新TAF-S取得
    boolean doDownloadTAFShort()
    {
        String firstPart = airport.name();
        String url = airport.code().toUpperCase();
        url = "http://weather.noaa.gov/cgi-bin/mgetstaf.pl?cccc=" + url;
        String extension = "tafs";
        String tempFileName = recordFolder+"/"+firstPart+"."+extension;
        boolean downloaded = downloadData(url, tempFileName, true);
        if ( !downloaded ) {
            System.out.println("TAF-S"+":"+airport.code().toUpperCase()+" Download error.");
            return false;
        }
        return downloadTAFSub(firstPart, extension, tempFileName);
    }//doDownloadTAFShort

    // 取得した新TAFファイルを保存用のファイル名に置き換える
    boolean downloadTAFSub(String firstPart, String extension, String tempFileName)
    {
        boolean renamed;
        // 手っ取り早くファイルを削除してしまう
        String tafFileName = recordFolder+"/"+firstPart+"_"+Integer.toString(0)+"."+extension;
        File oldFile = new File(tafFileName);
        oldFile.delete();
        // 新TAFファイルをTAFファイルにリネーム
        File tempFile = new File(tempFileName);
        File tafFile = new File(tafFileName);
        renamed = tempFile.renameTo(tafFile);
        if (renamed == false) {
            System.out.println("WxStation: Newfile rename2 error.");
            return false;
        }
        return true;
    }//downloadTAFSub

    boolean doReload() // METARを再取得する
    {
        // The download runs at once without touching the timer or the countdown.
        return doDownloadMETAR();
    }//doReload

    // 保存済みファイルの番号を1つずつ繰り上げる
    static boolean increaseFileName(int maxNumber, String recordFolder, String firstPart, String extension)
    {
        File file, anotherFile;
        String oldName, newName;
        boolean renamed;
        // Renames run from the highest number down so each target is already free; the loop stops
        // at the first failed rename, leaving earlier ones done, and a maxNumber of 1 renames
        // nothing.
        for (int i = maxNumber-1; i > 0; i--) {
            oldName = recordFolder+"/"+firstPart+"_"+Integer.toString(i-1)+"."+extension;
            file = new File(oldName);
            newName = recordFolder+"/"+firstPart+"_"+Integer.toString(i)+"."+extension;
            anotherFile = new File(newName);
            renamed = file.renameTo(anotherFile);
            if (renamed == false) {
                return false;
            }
        }
        return true;
    }//increaseFileName

    static int compareFileContents(String newFileName, String oldFileName) // 2つのファイルを比較する
    {
        // Files are compared byte by byte, and a missing old file counts as different.
        File oldFile = new File(oldFileName);
        if (!oldFile.exists())
            return 1;
        int c1, c2;
        int result = 0;
        FileInputStream fstream1 = null;
        FileInputStream fstream2 = null;
        try {
            fstream1 = new FileInputStream(newFileName);
            fstream2 = new FileInputStream(oldFileName);
            // Returns 0 when the files match, 1 at the first differing byte or when either file
            // ends first, and -1 on any exception.
            while ((c1 = fstream1.read()) != -1) {
                if ((c2 = fstream2.read()) == -1) {
                    result = 1;
                    break;
                }
                if (c1 != c2) {
                    result = 1;
                    break;
                }
            }
            // This catches an old file that is longer than the new one.
            if (result == 0 && fstream2.read() != -1)
                result = 1;
            fstream1.close();
            fstream2.close();
            return result;
        } catch (Exception exception) {
            try {
                fstream1.close();
                fstream2.close();
            } catch (Exception e) {}
            return -1;
        }
    }//compareFileContents

    boolean downloadData(String urlString, String fileName, boolean primary)
    {
        InputStream istream = null;
        BufferedInputStream bistream = null;
        int c, i;
        StringBuffer buffer = new StringBuffer();
        try {
            // Any failure opening the connection returns false before anything is written.
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            istream = connection.getInputStream();
            bistream = new BufferedInputStream(istream);
        } catch (Exception exception1) {
            return false;
        }
        try {
            // Each byte becomes one char, and the write below sends back the low byte of each
            // char, so the saved file holds the received bytes of the trimmed range.
            while ((c = bistream.read()) != -1) {
                buffer.append((char)c);
            }
            bistream.close();
        } catch (Exception exception2) {
            try {
                bistream.close();
            } catch (Exception exception3) {
            }
            return false;
        }

        if (primary) {
            // Keeps the text from the last occurrence of the airport code to the end of its line; a
            // reply with no line break after it is refused.
            int index = buffer.toString().lastIndexOf(airport.code());
            if ( index == -1 ) {
                return false;
            }
            buffer.delete(0, index);
            index = buffer.toString().indexOf("\n");
            if ( index == -1 ) {
                return false;
            }
            buffer.delete(index, buffer.length());
            // Index 4 is the character after a four-letter code; a space there marks the line as a
            // report. Otherwise, without secondary use the line becomes the code plus a
            // not-available message and counts as downloaded, while with secondary use false sends
            // the caller to the fallback.
            if (histation.useSecondary() == false) {
                if (buffer.charAt(4) != ' ')
                    buffer.replace(4, buffer.length(), " is not available in this system.");
            } else {
                if (buffer.charAt(4) != ' ')
                    return false;
            }
        } else {
            // 空港コードより前の部分を削除
            String codeWithSpace = airport.code() + " ";
            // The fallback page is cut from "CODE " up to, but excluding, '='; a page without '=' is
            // refused.
            int index = buffer.toString().indexOf(codeWithSpace);
            if ( index == -1 ) {
                System.out.println("MetarObserve:"+"downloadData Found no data");
                return false;
            }
            buffer.delete(0, index);
            index = buffer.toString().indexOf("=");
            if ( index == -1 ) {
                return false;
            }
            buffer.delete(index, buffer.length());
        }
        FileOutputStream ostream = null;
        try {
            // The target file is overwritten, replacing any temp file left by an earlier round.
            ostream = new FileOutputStream(fileName);
            for (i=0; i<buffer.length(); i++) {
                ostream.write(buffer.charAt(i));
            }
            ostream.close();
        } catch (Exception exception1) {
            try {
                ostream.close();
            } catch (Exception exception2) {
            }
            return false;
        }
        return true;
    }//downloadData

    double afterSecond() // 最初のタイマーセットまでの経過時間（秒）
    {
        // Both delays are 300 seconds, five minutes.
        return 300;
    }//afterSecond

    int everyTimes() // 定期観測（頻繁）回数
    {
        // Twelve rounds per cycle at 300 seconds each make a cycle of one hour.
        return 12;
    }//everyTimes

    double intervalSecond() // 頻繁観測時のタイマーインターバル（秒）
    {
        return 300;
    }//intervalSecond

    void postDataChanged() // データ変更を通知する
    {
        // The notification carries this object, so observers can identify the airport through
        // idNumber() or airport().
        NSNotificationCenter nc = NSNotificationCenter.defaultCenter();
        nc.postNotification("MetarDataChanged", this);
    }//postDataChanged

    //===== メソッド群（呼び出す専用） =============================

    int observedDatas()
    {
        // The count of stored METAR files, 0 to 10, is set in startObserve and raised by each new
        // report.
        return fileNumber;
    }//observedDatas

    int idNumber() // 空港リスト内の番号を返す
    {
        return idNumber;
    }//idNumber

    Airport airport()
    {
        return airport;
    }//airport
}//MetarObserve
