import com.apple.cocoa.application.NSColor;

/**
 * Constants shared by the classes: the length of the process-name prefix that HiManeger and
 * HiStation compare, and the colours of text and backgrounds by severity.
 */
public class DEFINE {
	static final int	APNAMELEN = 11;
	
	// 文字色
	static final NSColor	COLOR_NORMAL = NSColor.blackColor();		// 通常
	static final NSColor	COLOR_CAUTION = NSColor.yellowColor();		// 注意報（黄色）
	static final NSColor	COLOR_WARNING = NSColor.redColor();			// 警報（赤色）
	static final NSColor	COLOR_NODATA = NSColor.grayColor();			// METARなし
	static final NSColor	COLOR_CONDITIONIMC = NSColor.redColor();	// IMCの文字
	static final NSColor	COLOR_CONDITIONVMC = NSColor.blackColor();	// VMCの文字
	static final NSColor	COLOR_CONDITIONUNK = NSColor.darkGrayColor();	// 不明の文字
	
	// 背景色
	static final NSColor	COLOR_IMC = NSColor.colorWithCalibratedRGB(1.0f, 0.8f, 0.8f, 1.0f);
	static final NSColor	COLOR_VMC = NSColor.colorWithCalibratedRGB(0.8f, 1.0f, 0.8f, 1.0f);
	static final NSColor	COLOR_UNK = NSColor.lightGrayColor();
	static final NSColor	COLOR_OLDDATA = NSColor.brownColor();		// 古いMETAR
	
	// フライト指数の背景（悪い順）
	static final NSColor	COLOR_INDEXWAR = NSColor.colorWithCalibratedRGB(1.0f, 0.6f, 0.6f, 1.0f);
	static final NSColor	COLOR_INDEXCAU = NSColor.colorWithCalibratedRGB(1.0f, 1.0f, 0.6f, 1.0f);
	static final NSColor	COLOR_INDEXNOR = NSColor.colorWithCalibratedRGB(0.6f, 1.0f, 0.6f, 1.0f);
	static final NSColor	COLOR_INDEXAOK = NSColor.colorWithCalibratedRGB(0.6f, 0.8f, 1.0f, 1.0f);
}
