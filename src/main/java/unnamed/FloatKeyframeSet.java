/*
 * Produces an animation's float value at an overall fraction from float keyframes, with getValue
 * boxing interpolate's result. Two keyframes use cached endpoints and the set-wide interpolator;
 * otherwise the first interval serves fractions at or below 0, the last serves fractions at or
 * above 1, and a scan finds the enclosing pair, using its end keyframe's interpolator. A non-null
 * evaluator replaces the linear formula. copy, clone and copyAsKeyframeSet each return a new set
 * of cloned keyframes.
 */
package unnamed;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Keyframe;

import java.util.ArrayList;

public class FloatKeyframeSet extends KeyframeSet {
    /**
     * Cached values of the two keyframes and their difference, filled only on the first
     * two-keyframe interpolate call.
     */
    private float startValue;
    private float endValue;
    private float deltaValue;
    /**
     * A copy starts with this true again, so it reads its own cloned keyframes.
     */
    private boolean firstRun = true;

    @Override
    public KeyframeSet copyAsKeyframeSet() {
        return copy();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy() rather than a field-by-field clone, so the keyframe list and cache are
        // not shared; nothing here throws CloneNotSupportedException.
        return copy();
    }

    public FloatKeyframeSet(Keyframe.FloatKeyframe... keyframes) {
        super(keyframes);
    }

    @Override
    public Object getValue(float fraction) {
        return interpolate(fraction);
    }

    public FloatKeyframeSet copy() {
        ArrayList<Keyframe> keyframes = this.keyframes;
        int count = this.keyframes.size();
        Keyframe.FloatKeyframe[] arr = new Keyframe.FloatKeyframe[count];
        for (int i = 0; i < count; i++) {
            // A keyframe that is not a FloatKeyframe throws ClassCastException here.
            arr[i] = (Keyframe.FloatKeyframe) keyframes.get(i).clone();
        }
        return new FloatKeyframeSet(arr);
    }

    public float interpolate(float fraction) {
        float result;
        int i = 1;
        if (this.numKeyframes == 2) {
            // Only two keyframes: cache the endpoints once and interpolate between them directly
            if (this.firstRun) {
                this.firstRun = false;
                this.startValue = ((Keyframe.FloatKeyframe) this.keyframes.get(0)).getFloatValue();
                this.endValue = ((Keyframe.FloatKeyframe) this.keyframes.get(1)).getFloatValue();
                this.deltaValue = this.endValue - this.startValue;
            }
            // The keyframes' own fractions are ignored in this branch, so the pair behaves as if
            // placed at 0 and 1.
            if (this.interpolator != null) {
                fraction = this.interpolator.getInterpolation(fraction);
            }
            if (this.evaluator == null) {
                // Example: values 10 and 30 give deltaValue 20, and fraction 0.25 with no
                // interpolator yields 10 + 20 × 0.25 = 15.
                result = this.startValue + (this.deltaValue * fraction);
            } else {
                return ((Number) this.evaluator.evaluate(fraction, Float.valueOf(this.startValue), Float.valueOf(this.endValue))).floatValue();
            }
        } else if (fraction <= 0.0f) {
            // At or before the start: extrapolate from the first interval
            Keyframe.FloatKeyframe prevKeyframe = (Keyframe.FloatKeyframe) this.keyframes.get(0);
            Keyframe.FloatKeyframe nextKeyframe = (Keyframe.FloatKeyframe) this.keyframes.get(1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            // The end keyframe's interpolator reshapes the overall fraction before it is mapped
            // into the interval.
            Interpolator keyframeInterpolator = nextKeyframe.getInterpolator();
            if (keyframeInterpolator != null) {
                fraction = keyframeInterpolator.getInterpolation(fraction);
            }
            // Example: keyframes at 0 and 0.5 holding 0 and 100, fraction -0.5: (-0.5 - 0) / 0.5 =
            // -1, so the result is -100.
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (this.evaluator == null) {
                return ((nextValue - prevValue) * intervalFraction) + prevValue;
            }
            return ((Number) this.evaluator.evaluate(intervalFraction, Float.valueOf(prevValue), Float.valueOf(nextValue))).floatValue();
        } else if (fraction >= 1.0f) {
            // At or past the end: extrapolate from the last interval
            Keyframe.FloatKeyframe prevKeyframe = (Keyframe.FloatKeyframe) this.keyframes.get(this.numKeyframes - 2);
            Keyframe.FloatKeyframe nextKeyframe = (Keyframe.FloatKeyframe) this.keyframes.get(this.numKeyframes - 1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            Interpolator keyframeInterpolator = nextKeyframe.getInterpolator();
            if (keyframeInterpolator != null) {
                fraction = keyframeInterpolator.getInterpolation(fraction);
            }
            // Example: keyframes at 0.5 and 1 holding 100 and 200, fraction 1.25: 0.75 / 0.5 =
            // 1.5, so the result is 250.
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (this.evaluator == null) {
                return ((nextValue - prevValue) * intervalFraction) + prevValue;
            }
            return ((Number) this.evaluator.evaluate(intervalFraction, Float.valueOf(prevValue), Float.valueOf(nextValue))).floatValue();
        } else {
            // Find the pair of keyframes surrounding the fraction
            Keyframe.FloatKeyframe prevKeyframe = (Keyframe.FloatKeyframe) this.keyframes.get(0);
            // Each keyframe whose fraction is at or below the input becomes the new start, until
            // one lies above it.
            while (i < this.numKeyframes) {
                Keyframe.FloatKeyframe nextKeyframe = (Keyframe.FloatKeyframe) this.keyframes.get(i);
                if (!(fraction < nextKeyframe.getFraction())) {
                    prevKeyframe = nextKeyframe;
                    i++;
                } else {
                    Interpolator keyframeInterpolator = nextKeyframe.getInterpolator();
                    if (keyframeInterpolator != null) {
                        fraction = keyframeInterpolator.getInterpolation(fraction);
                    }
                    // Example: keyframes at 0, 0.5 and 1 holding 0, 100 and 200, fraction 0.75:
                    // the scan stops at 1, and (0.75 - 0.5) / 0.5 = 0.5 gives 150.
                    float intervalFraction = (fraction - prevKeyframe.getFraction()) / (nextKeyframe.getFraction() - prevKeyframe.getFraction());
                    float prevValue = prevKeyframe.getFloatValue();
                    float nextValue = nextKeyframe.getFloatValue();
                    if (this.evaluator == null) {
                        return ((nextValue - prevValue) * intervalFraction) + prevValue;
                    }
                    return ((Number) this.evaluator.evaluate(intervalFraction, Float.valueOf(prevValue), Float.valueOf(nextValue))).floatValue();
                }
            }
            // Reached when no keyframe's fraction exceeds the input, such as when the last
            // keyframe lies below 1; its stored value is returned without the evaluator.
            return ((Number) this.keyframes.get(this.numKeyframes - 1).getValue()).floatValue();
        }
        return result;
    }
}
