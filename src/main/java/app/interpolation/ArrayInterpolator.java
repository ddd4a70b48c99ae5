/*
 * Maps animation progress onto a curve given by evenly spaced sample values, passing the two
 * samples around the input and its fraction between them to StringUtils.interpolate.
 */
package app.interpolation;

import app.data.StringUtils;

import android.view.animation.Interpolator;

/**
 * Interpolator based on controlled values
 */
public abstract class ArrayInterpolator implements Interpolator {
    
    public final float[] values;
    public final float step;
    
    public ArrayInterpolator(float[] values) {
        
        this.values = values;
        step = 1.0f / (values.length - 1);

    }
    
    @Override
    public final float getInterpolation(float input){

        if(input >= 1.0f)
            return 1.0f;

        if(input <= 0f)
            return 0f;

        // Picks the segment holding the input; with five values and input 0.6, 2.4 truncates to 2,
        // start is 0.5 and fraction is 0.4, while the clamp keeps section + 1 inside the array.
        int section = Math.min((int) (input * (values.length - 1)), values.length - 2);

        float start = step * section;

        float startValue = values[section];

        float  fraction = (input - start) / step;

        return StringUtils.interpolate(values[section + 1], startValue, fraction, startValue);
    }
    
}
