package app.dimen;

import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads dimension text such as "12dp": group 1 is the number, group 3 the unit.
 */
public class DimensionConverter {
	public static final Pattern sPattern = Pattern.compile("^\\s*(\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)\\s*$");
	public static final Map<String, Integer> sUnitMap = new HashMap<>();

	static {
		sUnitMap.put("px", TypedValue.COMPLEX_UNIT_PX);
		sUnitMap.put("dip", TypedValue.COMPLEX_UNIT_DIP);
		sUnitMap.put("dp", TypedValue.COMPLEX_UNIT_DIP);
		sUnitMap.put("sp", TypedValue.COMPLEX_UNIT_SP);
		sUnitMap.put("pt", TypedValue.COMPLEX_UNIT_PT);
		sUnitMap.put("in", TypedValue.COMPLEX_UNIT_IN);
		sUnitMap.put("mm", TypedValue.COMPLEX_UNIT_MM);
	}
}
