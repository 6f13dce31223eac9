/*
 * Produces an animation's int value at an overall fraction from int keyframes, with getValue
 * boxing interpolate's result as an Integer. Two keyframes use cached endpoints and the set-wide
 * interpolator; otherwise the first interval serves fractions at or below 0, the last serves
 * fractions at or above 1, and a scan finds the enclosing pair. Without an evaluator, each result
 * is the start value plus the scaled difference cast to int. The copy methods each return a new
 * set of cloned keyframes.
 */
package unnamed;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Keyframe;

import java.util.ArrayList;

public class IntKeyframeSet extends KeyframeSet {
    /**
     * Cached values of the two keyframes and their difference, set only on the first two-keyframe
     * interpolate call.
     */
    private int startValue;
    private int endValue;
    private int deltaValue;
    /**
     * Starts true in every new set, including copies, so each instance reads its own keyframes
     * once.
     */
    private boolean firstRun = true;

    @Override
    public KeyframeSet copyAsKeyframeSet() {
        return copy();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy() instead of a field-by-field clone, giving the new set its own cloned
        // keyframes and an empty cache.
        return copy();
    }

    public IntKeyframeSet(Keyframe.IntKeyframe... keyframes) {
        super(keyframes);
    }

    @Override
    public Object getValue(float fraction) {
        return Integer.valueOf(interpolate(fraction));
    }

    public IntKeyframeSet copy() {
        int length;
        ArrayList<Keyframe> keyframes = this.keyframes;
        length = this.keyframes.size();
        Keyframe.IntKeyframe[] keyframeArr = new Keyframe.IntKeyframe[length];
        for (int i = 0; i < length; i++) {
            // An element that is not an IntKeyframe throws ClassCastException at this cast.
            keyframeArr[i] = (Keyframe.IntKeyframe) keyframes.get(i).clone();
        }
        return new IntKeyframeSet(keyframeArr);
    }

    public int interpolate(float fraction) {
        int result;
        if (this.numKeyframes == 2) {
            // Only two keyframes: cache the endpoints once and interpolate between them directly
            if (this.firstRun) {
                this.firstRun = false;
                this.startValue = ((Keyframe.IntKeyframe) this.keyframes.get(0)).getIntValue();
                this.endValue = ((Keyframe.IntKeyframe) this.keyframes.get(1)).getIntValue();
                this.deltaValue = this.endValue - this.startValue;
            }
            if (this.interpolator != null) {
                // Only this branch uses the set-wide interpolator; keyframe fractions are ignored,
                // as if the pair sat at 0 and 1.
                fraction = this.interpolator.getInterpolation(fraction);
            }
            if (this.evaluator == null) {
                // Truncation toward zero happens before the start is added: values 10 and 0 at
                // fraction 0.25 give 10 + (int)(-2.5) = 10 - 2 = 8.
                result = this.startValue + ((int) (this.deltaValue * fraction));
            } else {
                return ((Number) this.evaluator.evaluate(fraction, Integer.valueOf(this.startValue), Integer.valueOf(this.endValue))).intValue();
            }
        } else if (fraction <= 0.0f) {
            // At or before the start: extrapolate from the first interval
            Keyframe.IntKeyframe prevKeyframe = (Keyframe.IntKeyframe) this.keyframes.get(0);
            Keyframe.IntKeyframe nextKeyframe = (Keyframe.IntKeyframe) this.keyframes.get(1);
            int prevValue = prevKeyframe.getIntValue();
            int nextValue = nextKeyframe.getIntValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            // The end keyframe's interpolator reshapes the overall fraction before it is mapped
            // into the interval.
            Interpolator keyframeInterpolator = nextKeyframe.getInterpolator();
            if (keyframeInterpolator != null) {
                fraction = keyframeInterpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (this.evaluator == null) {
                // Example: keyframes at 0 and 0.5 holding 0 and 10, fraction -0.1:
                // intervalFraction -0.2, product -2, result -2.
                return (int) (intervalFraction * (nextValue - prevValue)) + prevValue;
            }
            return ((Number) this.evaluator.evaluate(intervalFraction, Integer.valueOf(prevValue), Integer.valueOf(nextValue))).intValue();
        } else if (fraction >= 1.0f) {
            // At or past the end: extrapolate from the last interval
            Keyframe.IntKeyframe prevKeyframe = (Keyframe.IntKeyframe) this.keyframes.get(this.numKeyframes - 2);
            Keyframe.IntKeyframe nextKeyframe = (Keyframe.IntKeyframe) this.keyframes.get(this.numKeyframes - 1);
            int prevValue = prevKeyframe.getIntValue();
            int nextValue = nextKeyframe.getIntValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            Interpolator keyframeInterpolator = nextKeyframe.getInterpolator();
            if (keyframeInterpolator != null) {
                fraction = keyframeInterpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (this.evaluator == null) {
                // Example: keyframes at 0.5 and 1 holding 0 and 10, fraction 1.5: (1.5 - 0.5) /
                // 0.5 = 2, so the result is 20.
                return (int) (intervalFraction * (nextValue - prevValue)) + prevValue;
            }
            return ((Number) this.evaluator.evaluate(intervalFraction, Integer.valueOf(prevValue), Integer.valueOf(nextValue))).intValue();
        } else {
            // Find the pair of keyframes surrounding the fraction
            Keyframe.IntKeyframe prevKeyframe = (Keyframe.IntKeyframe) this.keyframes.get(0);
            for (int i = 1; i < this.numKeyframes; i++) {
                Keyframe.IntKeyframe nextKeyframe = (Keyframe.IntKeyframe) this.keyframes.get(i);
                // A keyframe at or below the input becomes the new start; the first one above it
                // closes the interval.
                if (!(fraction < nextKeyframe.getFraction())) {
                    prevKeyframe = nextKeyframe;
                } else {
                    Interpolator keyframeInterpolator = nextKeyframe.getInterpolator();
                    if (keyframeInterpolator != null) {
                        fraction = keyframeInterpolator.getInterpolation(fraction);
                    }
                    float intervalFraction = (fraction - prevKeyframe.getFraction()) / (nextKeyframe.getFraction() - prevKeyframe.getFraction());
                    int prevValue = prevKeyframe.getIntValue();
                    int nextValue = nextKeyframe.getIntValue();
                    if (this.evaluator == null) {
                        // Example: keyframes at 0, 0.5 and 1 holding 0, 50 and 81, fraction 0.75:
                        // intervalFraction 0.5, and (int)(0.5 × 31) = 15, so the result is 65.
                        return (int) (intervalFraction * (nextValue - prevValue)) + prevValue;
                    }
                    return ((Number) this.evaluator.evaluate(intervalFraction, Integer.valueOf(prevValue), Integer.valueOf(nextValue))).intValue();
                }
            }
            // Reached when no keyframe's fraction exceeds the input; the last keyframe's stored
            // value is returned without the evaluator.
            return ((Number) this.keyframes.get(this.numKeyframes - 1).getValue()).intValue();
        }
        return result;
    }
}
