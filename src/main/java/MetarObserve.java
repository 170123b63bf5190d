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
    int everyCount;
    boolean everyComplete;
    boolean firstAccess;
    int fileNumber = 0;

    NSTimer timer;
    NSSelector selector1;
    Class[] selectorArgTypes = {Object.class};

    HiStation histation;
    Airport airport;
    String recordFolder;

    /**
     * This must run before startObserve; int1 indexes histation.airports().
     */
    public void initObserve(int int1, boolean bool, HiStation histat)
    {
        selector1 = new NSSelector("timerAction", selectorArgTypes);
        idNumber = int1;
        firstAccess = bool;
        histation = histat;
        recordFolder = histation.recordFolder();
        airport = (Airport)histation.airports().objectAtIndex(idNumber);
    }//initObserve

    void stopObserve() // 観測停止
    {
        if (timer != null)
            timer.invalidate();
    }//stopObserve

    void startObserve() // 観測開始
    {
        if (!airport.isValid())
            return;
        String str1, str2, str3;
        str1 = airport.name();
        str2 = "metar";

        File file1;
        fileNumber = 0;
        // The history files are name_0 to name_9, with _0 the newest. Counting the existing ones
        // restores fileNumber across restarts.
        for (int int1=0; int1<10; int1++) {
            str3 = recordFolder+"/"+str1+"_"+Integer.toString(int1)+"."+str2;
            file1 = new File(str3);
            if (file1.exists())
                fileNumber++;
        }
        everyCount = 0;
        everyComplete = false;
        // This first timer fires after afterSecond() when firstAccess is set; otherwise the else
        // branch stops it and the retry timer from resetTimer takes its place.
        timer = new NSTimer(afterSecond(), this, selector1, "HourAction", false);
        NSRunLoop.currentRunLoop().addTimerForMode(timer, "NSDefaultRunLoopMode");

        // With firstAccess the download happens at once. everyCount is 0 here, so resetTimer only
        // reloads the counter and schedules nothing, and the timer above becomes the next tick.
        if (firstAccess) {
            timerAction(this);
        } else {
            everyComplete = false;
            everyCount = everyTimes();
            stopObserve();
            resetTimer();
        }
    }//startObserve

    /**
     * Each tick uses up one of everyTimes() counts. Ticks are intervalSecond() apart, and the last
     * tick of a cycle schedules afterSecond(): 12 × 300 s = 3600 s per cycle.
     */
    void resetTimer() // タイマー設定
    {
        double sec;
        if (everyCount == 0) {
            everyComplete = false;
            everyCount = everyTimes();
            return;
        } else {
            everyCount--;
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
        boolean bool = true;
        if (!everyComplete)
            bool = doDownloadMETAR();
        resetTimer();
        return bool;
    }//timerAction

    boolean doDownloadMETAR() // データ取得
    {
        String str1, str2, str3, str4;
        str1 = airport.name();
        str2 = airport.code().toUpperCase();
        // The reply from this source is trimmed line by line (bool1 true). The fallback page has a
        // different layout and is trimmed at '=' instead.
        str2 = "http://weather.noaa.gov/cgi-bin/mgetmetar.pl?cccc=" + str2;
        String extension = "metar";
        str3 = recordFolder+"/"+str1+"."+extension;
        boolean bool1 = downloadData(str2, str3, true);
        // ↑で取得できない場合は、↓から取得
        if (!bool1) {
            str2 = airport.code().toLowerCase();
            str2 = "http://dcsky.wni.co.jp/SKY_RC/i/metar/" + str2 + ".html";
            bool1 = downloadData(str2, str3, false);
            if (!bool1) {
                System.out.println("METAR"+":"+airport.code().toUpperCase()+" Download error.");
                return false;
            }
        }
        // The download lands in name.metar and is compared with name_0 before any file is rotated.
        String str5 = recordFolder+"/"+str1+"_"+Integer.toString(0)+"."+extension;
        int int1 = compareFileContents(str3, str5);
        if (int1 == 1) { // 2つのMETARファイルが違う場合
            // History is capped at 10. name_9 is deleted first so that the shift has a free target
            // for name_8.
            int int2 = 10;
            fileNumber++;
            if (fileNumber > int2) {
                fileNumber = int2;
                str4 = str1+"_"+Integer.toString(int2-1)+"."+extension;
                File file1 = new File(recordFolder, str4);
                boolean bool3 = file1.delete();
                if (bool3 == false) {
                    System.out.println("WxStation: Oldfile(" + str4 + ") delete error.");
                    return false;
                }
            }
            // After the shift, name_0 is free for the new file.
            boolean bool2 = increaseFileName(fileNumber, recordFolder, str1, extension);
            if (bool2 == false) {
                System.out.println("WxStation: Oldfile rename error.");
                return false;
            }
            File file2 = new File(str3);
            File file3 = new File(str5);
            boolean bool3 = file2.renameTo(file3);
            if (bool3 == false) {
                System.out.println("WxStation: Newfile rename2 error.");
                return false;
            }
            //--- 新METARを取得できた場合、同じ空港の新TAFも取得 ---
            if ( airport.isTAF() )
                downloadTAF();
            //--- ここまで----------------------------------
        } else if (int1 == 0) {
            // When the content is identical, the downloaded file is dropped and the history is
            // untouched. Listeners are still notified, and false means nothing new arrived.
            File file1 = new File(str3);
            boolean bool3 = file1.delete();
            if (bool3 == false)
                System.out.println("WxStation: Newfile delete error.");
            postDataChanged();
            return false;
        } else {
            // This branch handles -1, an I/O failure while comparing.
            System.out.println("WxStation: File compare error.");
            return false;
        }
        postDataChanged();
        return true;
    }//doDownloadMETAR

    // 新TAFを取得する
    void downloadTAF()
    {
        doDownloadTAFLong();
        doDownloadTAFShort();
    }//downloadTAF

    // 新TAF-L取得
    boolean doDownloadTAFLong()
    {
        String nazzo = airport.name();
        String godore = airport.code().toUpperCase();
        godore = "http://weather.noaa.gov/cgi-bin/mgettaf.pl?cccc=" + godore;
        String extension = "tafl";
        String chken = recordFolder+"/"+nazzo+"."+extension;
        boolean bool = downloadData(godore, chken, true);
        if ( !bool ) {
            System.out.println("TAF-L"+":"+airport.code().toUpperCase()+" Download error.");
            return false;
        }
        return downloadTAFSub(nazzo, extension, chken);
    }//doDownloadTAFLong

    // 新TAF-S取得
    boolean doDownloadTAFShort()
    {
        String nazzo = airport.name();
        String godore = airport.code().toUpperCase();
        godore = "http://weather.noaa.gov/cgi-bin/mgetstaf.pl?cccc=" + godore;
        String extension = "tafs";
        String chken = recordFolder+"/"+nazzo+"."+extension;
        boolean bool = downloadData(godore, chken, true);
        if ( !bool ) {
            System.out.println("TAF-S"+":"+airport.code().toUpperCase()+" Download error.");
            return false;
        }
        return downloadTAFSub(nazzo, extension, chken);
    }//doDownloadTAFShort

    // 取得した新TAFファイルを保存用のファイル名に置き換える
    boolean downloadTAFSub(String str1, String extension, String str2)
    {
        boolean bool;
        // 手っ取り早くファイルを削除してしまう
        String chken_0 = recordFolder+"/"+str1+"_"+Integer.toString(0)+"."+extension;
        // TAF keeps only name_0. It is deleted first because renameTo can fail while the target
        // exists.
        File ixy = new File(chken_0);
        ixy.delete();
        // 新TAFファイルをTAFファイルにリネーム
        File file1 = new File(str2);
        File file2 = new File(chken_0);
        bool = file1.renameTo(file2);
        if (bool == false) {
            System.out.println("WxStation: Newfile rename2 error.");
            return false;
        }
        return true;
    }//downloadTAFSub

    boolean doReload() // METARを再取得する
    {
        return doDownloadMETAR();
    }//doReload

    // 保存済みファイルの番号を1つずつ繰り上げる
    static boolean increaseFileName(int int1, String str1, String str2, String str3)
    {
        File file1, file2;
        String str4, str5;
        boolean bool1;
        // Renames run from the highest index down, so each target was vacated one step earlier.
        // For fileNumber 3, _1 becomes _2, then _0 becomes _1. A failure stops midway.
        for (int int2 = int1-1; int2 > 0; int2--) {
            str4 = str1+"/"+str2+"_"+Integer.toString(int2-1)+"."+str3;
            file1 = new File(str4);
            str5 = str1+"/"+str2+"_"+Integer.toString(int2)+"."+str3;
            file2 = new File(str5);
            bool1 = file1.renameTo(file2);
            if (bool1 == false) {
                return false;
            }
        }
        return true;
    }//increaseFileName

    static int compareFileContents(String str1, String str2) // 2つのファイルを比較する
    {
        // A missing name_0 counts as different, so the first download always starts the history.
        File file1 = new File(str2);
        if (!file1.exists())
            return 1;
        int int1, int2;
        int int3 = 0;
        FileInputStream fstream1 = null;
        FileInputStream fstream2 = null;
        try {
            fstream1 = new FileInputStream(str1);
            fstream2 = new FileInputStream(str2);
            // Returns 0 when the files match, 1 at the first differing byte or when either file
            // ends first, and -1 on any exception.
            while ((int1 = fstream1.read()) != -1) {
                if ((int2 = fstream2.read()) == -1) {
                    int3 = 1;
                    break;
                }
                if (int1 != int2) {
                    int3 = 1;
                    break;
                }
            }
            if (int3 == 0 && fstream2.read() != -1)
                int3 = 1;
            fstream1.close();
            fstream2.close();
            return int3;
        } catch (Exception exception) {
            try {
                fstream1.close();
                fstream2.close();
            } catch (Exception e) {}
            return -1;
        }
    }//compareFileContents

    boolean downloadData(String str1, String str2, boolean bool1)
    {
        InputStream istream = null;
        BufferedInputStream bistream = null;
        int int1, int2;
        StringBuffer strbuff1 = new StringBuffer();
        try {
            URL url1 = new URL(str1);
            URLConnection urlconnect1 = url1.openConnection();
            istream = urlconnect1.getInputStream();
            bistream = new BufferedInputStream(istream);
        } catch (Exception exception1) {
            return false;
        }
        try {
            while ((int1 = bistream.read()) != -1) {
                // Each byte becomes one char and write(int) keeps the low 8 bits, so the saved
                // file holds the received bytes unchanged.
                strbuff1.append((char)int1);
            }
            bistream.close();
        } catch (Exception exception2) {
            try {
                bistream.close();
            } catch (Exception exception3) {
            }
            return false;
        }

        if (bool1) {
            // Keeps the text from the last occurrence of the airport code to the end of its line; a
            // reply with no line break after it is refused.
            int intval1 = strbuff1.toString().lastIndexOf(airport.code());
            if ( intval1 == -1 ) {
                return false;
            }
            strbuff1.delete(0, intval1);
            intval1 = strbuff1.toString().indexOf("\n");
            if ( intval1 == -1 ) {
                return false;
            }
            strbuff1.delete(intval1, strbuff1.length());
            if (histation.useSecondary() == false) {
                // Char 4 must be the space after a four-letter code. Without the secondary source,
                // the line is replaced by a notice. With it, false is returned so the caller tries
                // the fallback.
                if (strbuff1.charAt(4) != ' ')
                    strbuff1.replace(4, strbuff1.length(), " is not available in this system.");
            } else {
                if (strbuff1.charAt(4) != ' ')
                    return false;
            }
        } else {
            // 空港コードより前の部分を削除
            String str_tmp = airport.code() + " ";
            // The fallback page is cut from "CODE " up to, but excluding, '='; a page without '=' is
            // refused.
            int intval1 = strbuff1.toString().indexOf(str_tmp);
            if ( intval1 == -1 ) {
                System.out.println("MetarObserve:"+"downloadData Found no data");
                return false;
            }
            strbuff1.delete(0, intval1);
            intval1 = strbuff1.toString().indexOf("=");
            if ( intval1 == -1 ) {
                return false;
            }
            strbuff1.delete(intval1, strbuff1.length());
        }
        FileOutputStream ostream = null;
        try {
            ostream = new FileOutputStream(str2);
            for (int2=0; int2<strbuff1.length(); int2++) {
                ostream.write(strbuff1.charAt(int2));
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

    /**
     * 300 s is 5 minutes.
     */
    double afterSecond() // 最初のタイマーセットまでの経過時間（秒）
    {
        return 300;
    }//afterSecond

    int everyTimes() // 定期観測（頻繁）回数
    {
        return 12;
    }//everyTimes

    double intervalSecond() // 頻繁観測時のタイマーインターバル（秒）
    {
        return 300;
    }//intervalSecond

    void postDataChanged() // データ変更を通知する
    {
        NSNotificationCenter nc = NSNotificationCenter.defaultCenter();
        // Observers must register under "MetarDataChanged"; the posting object is this
        // MetarObserve.
        nc.postNotification("MetarDataChanged", this);
    }//postDataChanged

    //===== メソッド群（呼び出す専用） =============================

    int observedDatas()
    {
        // Number of stored history files, from 0 to 10.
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
