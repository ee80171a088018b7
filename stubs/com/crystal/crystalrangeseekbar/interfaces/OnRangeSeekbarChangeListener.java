// Stand-in for Crystal Range Seekbar (com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener): the range while it changes.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
