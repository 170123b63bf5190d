/*
 * Builds a fixed table of airports, split into nine named groups, when the object is constructed.
 * Each airport is stored as a three-element array read through the NAME, CODE and TAF positions.
 * selectGroup decides which view the index-based accessors name(int), code(int), taf(int) and
 * count() use: a single group, or all groups joined in order when it equals groupCount. The
 * name-based lookups and allAirport ignore the selection and scan every real group in order. Group
 * names live in groupList, which has one more entry than airportList, for the combined view.
 */
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSObject;

public class AirportList extends NSObject {
    /**
     * One list per real group, at the same index as its name in groupList; each element is an
     * NSArray of name, code and a Boolean.
     */
    NSMutableArray[] airportList;
    /**
     * Holds groupCount+1 names: the nine real groups followed by the combined-view entry that
     * initListX adds, which has no airport list of its own.
     */
    NSMutableArray groupList;
    /**
     * Number of real groups, 9 after initList; the same value in selectGroup stands for the
     * combined view.
     */
    int groupCount;
    int selectGroup;
    
    AirportList() {
        selectGroup = 0;
        
        // initList sets groupCount and fills both lists, so every accessor depends on it having
        // run here.
        initList();
    }
    
    /**
     * Emits one "GROUP:" header per real group followed by one "name,code,YES" or "name,code,NO"
     * line per airport; the combined entry is not emitted because the loop stops at groupCount.
     */
    String allAirport() {
        int i,j;
        StringBuffer text = new StringBuffer();
        
        for (i=0; i<groupCount; i++) {
            text.append("GROUP:" + groupName(i) + "\n");
            for (j=0; j<airportCount(i); j++) {
                text.append(airportName(i,j) + ",");
                text.append(airportCode(i,j) + ",");
                if (airportTAF(i,j))
                    text.append("YES");
                else
                    text.append("NO");
                text.append("\n");
            }
        }
        
        return text.toString();
    }

    int selectGroup() {
        return selectGroup;
    }
    
    // An out-of-range index selects the extra "all groups" entry
    void setSelectGroup(int i) {
        // With groupCount 9, indexes 0 to 8 are kept, while -1, 9 and 12 all become 9.
        if (i>=0 && i<groupCount)
            selectGroup = i;
        else
            selectGroup = groupCount;
    }
    
    /**
     * Returns the field itself, which includes the combined entry at the end.
     */
    NSArray groupList() {
        return groupList;
    }
    
    /**
     * Counts the combined entry, so this gives 10 and matches groupList's length; loops over
     * airportList must use the field instead, because airportList has no index 9.
     */
    int groupCount() {
        return groupCount+1;
    }
    
    /**
     * Accepts 0 to groupCount, where groupCount gives the combined entry's name.
     */
    String groupName(int i) {
        return (String)groupList.objectAtIndex(i);
    }
    
    /**
     * Only 0 to groupCount-1 are valid here: airportList has no slot for the combined entry, so
     * passing groupCount throws ArrayIndexOutOfBoundsException.
     */
    int airportCount(int i) {
        return airportList[i].count();
    }
    
    /**
     * Reads directly by group and position, unlike name(int), which goes through selectGroup.
     */
    String airportName(int g, int n) {
        return (String)((NSArray)(airportList[g].objectAtIndex(n))).objectAtIndex(NAME);
    }
    
    String airportCode(int g, int n) {
        return (String)((NSArray)(airportList[g].objectAtIndex(n))).objectAtIndex(CODE);
    }
    
    boolean airportTAF(int g, int n) {
        return ((Boolean)(((NSArray)(airportList[g].objectAtIndex(n))).objectAtIndex(TAF))).booleanValue();
    }
    
    /**
     * Gives the index of the first group holding an airport whose name equals s, or -1 if none
     * does; s must be non-null, because equals is called on it.
     */
    int groupNumberWithAirportName(String s) {
        int i,j;
        
        for (i=0; i<groupCount; i++)
            for (j=0; j<airportList[i].count(); j++)
                if (s.equals(((NSArray)(airportList[i].objectAtIndex(j))).objectAtIndex(NAME)))
                    return i;
        
        return -1;
    }
    
    /**
     * In combined mode this sums the sizes of all groups, which is 18+14+19+9+16+18+12+13+15 = 134
     * for the table built in initList.
     */
    int count() {
        int n = 0, i;
        
        if (selectGroup==groupCount) {
            for(i=0; i<groupCount; i++) {
                n += airportList[i].count();
            }
            return n;
        }
        
        return airportList[selectGroup].count();
    }
    
    /**
     * In combined mode, t counts the airports in the groups already passed, and the first group
     * where t plus its size exceeds n holds the entry at n-t. Example: for n=20, group 0 has 18
     * entries, so 18>20 fails and t becomes 18; group 1 has 14, so 32>20 holds and element 2 of
     * group 1 is returned. Any n of 134 or more falls through to "".
     */
    String name(int n) {
        int i;
        int t = 0;
        
        if (selectGroup==groupCount) {
            for(i=0; i<groupCount; i++) {
                if (t+airportList[i].count()>n)
                    return (String)((NSArray)(airportList[i].objectAtIndex(n-t))).objectAtIndex(NAME);
                t += airportList[i].count();
            }
            return "";
        }
        
        // In single-group mode n indexes the selected group directly, with no range check here.
        return (String)((NSArray)(airportList[selectGroup].objectAtIndex(n))).objectAtIndex(NAME);
    }
    
    /**
     * Maps n exactly as name(int) does, returning "" past the end of the combined view.
     */
    String code(int n) {
        int i;
        int t = 0;
        
        if (selectGroup==groupCount) {
            for(i=0; i<groupCount; i++) {
                if (t+airportList[i].count()>n)
                    return (String)((NSArray)(airportList[i].objectAtIndex(n-t))).objectAtIndex(CODE);
                t += airportList[i].count();
            }
            return "";
        }
        
        return (String)((NSArray)(airportList[selectGroup].objectAtIndex(n))).objectAtIndex(CODE);
    }
    
    /**
     * Maps n exactly as name(int) does, returning false past the end of the combined view.
     */
    boolean taf(int n) {
        int i;
        int t = 0;
        
        if (selectGroup==groupCount) {
            for(i=0; i<groupCount; i++) {
                if (t+airportList[i].count()>n)
                    return ((Boolean)((NSArray)(airportList[i].objectAtIndex(n-t))).objectAtIndex(TAF)).booleanValue();
                t += airportList[i].count();
            }
            return false;
        }
        
        return ((Boolean)(((NSArray)(airportList[selectGroup].objectAtIndex(n))).objectAtIndex(TAF))).booleanValue();
    }
    
    /**
     * Searches the groups in order, then each group by position, so a duplicated name resolves to
     * its earliest entry; returns "" when nothing matches. equals is called on the stored name, so
     * a null argument simply gives no match.
     */
    String code(String name) {
        int i,j;
        
        for (i=0; i<groupCount; i++) {
            for (j=0; j<airportList[i].count(); j++) {
                NSArray al = (NSArray)(airportList[i].objectAtIndex(j));
                if (((String)(al.objectAtIndex(NAME))).equals(name))
                    return (String)(al.objectAtIndex(CODE));
            }
        }
        
        return "";
    }
    
    /**
     * Uses the same search as code(String); it returns false both for an unknown name and for an
     * airport whose flag is false.
     */
    boolean taf(String name) {
        int i,j;
        
        for (i=0; i<groupCount; i++) {
            for (j=0; j<airportList[i].count(); j++) {
                NSArray al = (NSArray)(airportList[i].objectAtIndex(j));
                if (((String)(al.objectAtIndex(NAME))).equals(name))
                    return ((Boolean)(al.objectAtIndex(TAF))).booleanValue();
            }
        }
        
        return false;
    }
    
    /**
     * Positions inside each airport record; they must match the order in which addAirport appends
     * the three values.
     */
    final int NAME=0;
    final int CODE=1;
    final int TAF=2;
    
    /**
     * Scratch list that addAirport appends to. Each initListN replaces it with a new array and
     * then stores it in airportList, so after initList it still refers to group 8's list.
     */
    NSMutableArray templist;
        
    void initList() {
        // Must be set before the array below is allocated, because it gives that array's size.
        groupCount = 9;
        
        groupList = new NSMutableArray();
        airportList = new NSMutableArray[groupCount];
        
        // Each initListN appends its group name to groupList, so they must run in index order 0 to
        // 8 to keep groupList indexes aligned with airportList; initListX runs last, putting the
        // combined name at index groupCount.
        initList0();
        initList1();
        initList2();
        initList3();
        initList4();
        initList5();
        initList6();
        initList7();
        initList8();
        
        initListX();
    }
    
    /**
     * Every initListN follows the same steps: add the group name, start a fresh templist, add the
     * airports, then store the list at this group's fixed index.
     */
    void initList0() {
        groupList.addObject("北海道地方");
        
        templist = new NSMutableArray();
        addAirport("旭　川", "RJEC", false);
        addAirport("旭川（自衛隊）", "RJCA", false);
        addAirport("千　歳", "RJCJ", false);
        addAirport("新千歳", "RJCC", true);
        addAirport("札幌[丘珠]", "RJCO", false);
        addAirport("函　館", "RJCH", true);
        addAirport("釧　路", "RJCK", false);
        addAirport("釧路[計根別]", "RJCS", false);
        addAirport("女満別", "RJCM", false);
        addAirport("室蘭[八雲]", "RJCY", false);
        addAirport("中標津", "RJCN", false);
        addAirport("紋　別", "RJEB", false);
        addAirport("帯　広", "RJCB", false);
        addAirport("奥　尻", "RJEO", false);
        addAirport("礼　文", "RJCR", false);
        addAirport("利　尻", "RJER", false);
        addAirport("十　勝", "RJCT", false);
        addAirport("稚　内", "RJCW", false);
        airportList[0] = templist;
    }
    
    void initList1() {
        groupList.addObject("東北地方");
        
        templist = new NSMutableArray();
        addAirport("秋　田", "RJSK", false);
        addAirport("青　森", "RJSA", true);
        addAirport("福　島", "RJSF", true);
        addAirport("八　戸", "RJSH", false);
        addAirport("花　巻", "RJSI", false);
        addAirport("霞の目", "RJSU", false);
        addAirport("松　島", "RJST", false);
        addAirport("三　沢", "RJSM", false);
        addAirport("新　潟", "RJSN", true);
        addAirport("大館能代", "RJSR", false);
        addAirport("大　湊", "RJSO", false);
        addAirport("山　形", "RJSC", false);
        addAirport("仙　台", "RJSS", true);
        addAirport("庄　内", "RJSY", false);
        airportList[1] = templist;
    }
    
    void initList2() {
        groupList.addObject("東部地方");
        
        templist = new NSMutableArray();
        addAirport("新東京国際", "RJAA", true);
        addAirport("東京国際", "RJTT", true);
        addAirport("厚　木", "RJTA", false);
        addAirport("調　布", "RJTF", false);
        addAirport("府　中", "RJTZ", false);
        addAirport("百　里", "RJAH", false);
        addAirport("入　間", "RJTJ", false);
        addAirport("霞ヶ浦", "RJAK", false);
        addAirport("木更津", "RJTK", false);
        addAirport("松　本", "RJAF", false);
        addAirport("下　総", "RJTL", false);
        addAirport("立　川", "RJTC", false);
        addAirport("館　山", "RJTE", false);
        addAirport("宇都宮", "RJTU", false);
        addAirport("横　田", "RJTY", false);
        addAirport("滝ヶ原", "RJAT", false);
        addAirport("焼津[静浜]", "RJNY", false);
        addAirport("東京ヘリポート", "RJTI", false);
        addAirport("市ケ谷", "RJAI", false);
        airportList[2] = templist;
    }
    
    void initList3() {
        groupList.addObject("東部離島");
        
        templist = new NSMutableArray();
        addAirport("佐　渡", "RJSD", false);
        addAirport("大　島", "RJTO", false);
        addAirport("新　島", "RJAN", false);
        addAirport("三宅島", "RJTQ", false);
        addAirport("神津島", "RJAZ", false);
        addAirport("八丈島", "RJTH", false);
        addAirport("父　島", "RJAO", false);
        addAirport("南鳥島", "RJAM", false);
        addAirport("硫黄島", "RJAW", false);
        airportList[3] = templist;
    }
    
    void initList4() {
        groupList.addObject("中部地方");
        
        templist = new NSMutableArray();
        addAirport("中部国際", "RJGG", true);
        addAirport("名古屋", "RJNA", false);
        addAirport("明　野", "RJOE", false);
        addAirport("福　井", "RJNF", false);
        addAirport("岐　阜", "RJNG", false);
        addAirport("浜　松", "RJNH", false);
        addAirport("小　松", "RJNK", true);
        addAirport("隠　岐", "RJNO", false);
        addAirport("静　岡", "RJNS", false);
        addAirport("富　山", "RJNT", true);
        addAirport("能　登", "RJNW", false);
        addAirport("関西国際", "RJBB", true);
        addAirport("大阪国際", "RJOO", true);
        addAirport("南紀白浜", "RJBD", false);
        addAirport("八尾", "RJOY", false);
        addAirport("但　馬", "RJBT", false);
        airportList[4] = templist;
    }
    
    void initList5() {
        groupList.addObject("中国四国地方");
        
        templist = new NSMutableArray();
        addAirport("美保[米子]", "RJOH", false);
        addAirport("出　雲", "RJOC", false);
        addAirport("芦　屋", "RJFA", false);
        addAirport("広　島", "RJOA", true);
        addAirport("広島西", "RJBH", false);
        addAirport("防　府", "RJOF", false);
        addAirport("岩　国", "RJOI", false);
        addAirport("石　見", "RJOW", false);
        addAirport("岡　南", "RJBK", false);
        addAirport("岡　山", "RJOB", true);
        addAirport("山口宇部", "RJDC", false);
        addAirport("鳥　取", "RJOR", false);
        addAirport("小　月", "RJOZ", false);
        addAirport("高　知", "RJOK", true);
        addAirport("小松島", "RJOP", false);
        addAirport("松　山", "RJOM", true);
        addAirport("高　松", "RJOT", true);
        addAirport("徳　島", "RJOS", false);
        airportList[5] = templist;
    }
    
    void initList6() {
        groupList.addObject("九州地方");
        
        templist = new NSMutableArray();
        addAirport("福　岡", "RJFF", true);
        addAirport("北九州", "RJFR", false);
        addAirport("目達原", "RJDM", false);
        addAirport("築　城", "RJFZ", false);
        addAirport("佐　賀", "RJFS", false);
        addAirport("長　崎", "RJFU", true);
        addAirport("熊　本", "RJFT", true);
        addAirport("大　分", "RJFO", true);
        addAirport("宮　崎", "RJFM", true);
        addAirport("新田原", "RJFN", false);
        addAirport("鹿児島", "RJFK", true);
        addAirport("鹿　屋", "RJFY", false);
        airportList[6] = templist;
    }
    
    void initList7() {
        groupList.addObject("九州離島");
        
        templist = new NSMutableArray();
        addAirport("天　草", "RJDA", false);
        addAirport("対　馬", "RJDT", false);
        addAirport("小値賀", "RJDO", false);
        addAirport("壱　岐", "RJDB", false);
        addAirport("上五島", "RJDK", false);
        addAirport("福　江", "RJFE", false);
        addAirport("種子島", "RJFG", false);
        addAirport("屋久島", "RJFC", false);
        addAirport("奄　美", "RJKA", false);
        addAirport("喜　界", "RJKI", false);
        addAirport("徳之島", "RJKN", false);
        addAirport("沖永良部", "RJKB", false);
        addAirport("与　論", "RORY", false);
        airportList[7] = templist;
    }
    
    void initList8() {
        groupList.addObject("沖縄地方");
        
        templist = new NSMutableArray();
        addAirport("伊江島", "RORE", false);
        addAirport("嘉手納", "RODN", true);
        addAirport("普天間", "ROTM", true);
        addAirport("那　覇", "ROAH", true);
        addAirport("粟　国", "RORA", false);
        addAirport("久米島", "ROKJ", false);
        addAirport("慶良間", "ROKR", false);
        addAirport("北大東", "RORK", false);
        addAirport("南大東", "ROMD", false);
        addAirport("宮　古", "ROMY", false);
        addAirport("下地島", "RORS", false);
        addAirport("多良間", "RORT", false);
        addAirport("石　垣", "ROIG", false);
        addAirport("与那国島", "ROYN", false);
        addAirport("波照間", "RORH", false);
        airportList[8] = templist;
    }
    
    /**
     * Adds only a name, for the combined view selected when selectGroup equals groupCount.
     */
    void initListX() {
        groupList.addObject("日本全国");
    }
    
    /**
     * Appends one record in NAME, CODE, TAF order to whichever list templist currently refers to.
     */
    void addAirport(String name, String code, boolean taf) {
        NSMutableArray temp = new NSMutableArray();
        
        temp.addObject(name);
        temp.addObject(code);
        // The flag is wrapped in a Boolean because the array holds objects; airportTAF and taf
        // unwrap it with booleanValue.
        temp.addObject(new Boolean(taf));
        
        templist.addObject(temp);
    }
}
