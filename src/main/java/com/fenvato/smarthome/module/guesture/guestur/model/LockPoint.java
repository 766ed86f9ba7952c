/*
 * One cell of the gesture grid. It holds the cell's pixel bounds, its center, its index, the image
 * view that draws it, and a state that chooses that image's background. The center is worked out
 * once in the constructor. equals and hashCode use only the bounds and the image, so index, state
 * and center never affect equality.
 */
package com.fenvato.smarthome.module.guesture.guestur.model;

import android.widget.ImageView;

import com.fenvato.smarthome.R;

public class LockPoint {
    private int leftX;
    private int rightX;
    private int topY;
    private int bottomY;
    private int centerX;
    private int centerY;
    private int index;
    private ImageView image;
    private int state; //锁图标的状态，正常，按下，错误

    public LockPoint(int leftX, int rightX, int topY, int bottomY, ImageView image, int index) {
        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;
        this.image = image;
        // Integer division rounds down: left 10 and right 21 give a center of 15.
        this.centerX = (leftX + rightX) / 2;
        this.centerY = (topY + bottomY) / 2;
        this.index = index;
    }

    public int getLeftX() {
        return leftX;
    }

    public int getRightX() {
        return rightX;
    }

    public int getTopY() {
        return topY;
    }

    public int getBottomY() {
        return bottomY;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getState() {
        return state;
    }

    /**
     * 0 is normal, 1 is pressed and 2 is wrong. Any other value is stored, but the background is
     * left unchanged.
     */
    public void setState(int state) {
        this.state = state;

        switch (state) {
            case 0:
                this.image.setBackgroundResource(R.mipmap.guestur_normal);
                break;
            case 1:
                this.image.setBackgroundResource(R.mipmap.guestur_pressed);
                break;
            case 2:
                this.image.setBackgroundResource(R.mipmap.guestur_wrong);
                break;
        }
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + bottomY;
        result = prime * result + ((image == null) ? 0 : image.hashCode());
        result = prime * result + leftX;
        result = prime * result + rightX;
        result = prime * result + topY;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LockPoint other = (LockPoint) obj;
        if (bottomY != other.bottomY)
            return false;
        if (image == null) {
            if (other.image != null)
                return false;
        } else if (!image.equals(other.image))
            return false;
        if (leftX != other.leftX)
            return false;
        if (rightX != other.rightX)
            return false;
        if (topY != other.topY)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Point [leftX=" + leftX + ", rightX=" + rightX + ", topY="
                + topY + ", bottomY=" + bottomY + "]";
    }
}
