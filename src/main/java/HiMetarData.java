/**
 * Holds a text string with two integers, state and number, which the shorter constructors set to 0
 * and an empty or given text; the accessors return the stored values.
 */
public class HiMetarData {
    String text;
    int state;
    int number;
    
    HiMetarData() {
        text = "";
        state = 0;
        number = 0;
    }
    
    HiMetarData(String s) {
        text = s;
        state = 0;
        number = 0;
    }
    
    HiMetarData(String s, int i) {
        text = s;
        state = i;
        number = 0;
    }
    
    HiMetarData(String s, int i, int n) {
        text = s;
        state = i;
        number = n;
    }
    
    String text() {
        return text;
    }
    
    int state() {
        return state;
    }
    
    int number() {
        return number;
    }
    
}
