/*
 * Holds one airport entry as a name, a code and two flags, valid and TAF, with plain getters and
 * setters; the no-argument constructor makes an empty, invalid entry, while the two-argument one
 * marks the entry valid and leaves TAF false.
 */
import com.apple.cocoa.foundation.NSObject;

public class Airport extends NSObject {
    String name;
    String code;
    boolean valid;
    boolean taf;
        
    Airport() {
        name = "";
        code = "";
        valid = false;
        taf = false;
    }
    
    Airport(String n, String c) {
        setName(n);
        setCode(c);
        valid = true;
    }
    
    String name() {
        return name;
    }
    
    void setName(String s) {
        name = s;
    }
    
    String code() {
        return code;
    }
    
    void setCode(String s) {
        code = s;
    }
    
    boolean isTAF() {
        return taf;
    }
    
    void setTAF(boolean b) {
        taf = b;
    }
    
    boolean isValid() {
        return valid;
    }
    
    void setValid(boolean b) {
        valid = b;
    }
    
}
