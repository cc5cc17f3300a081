/*
 * A single swatch in the color picker grid: it paints its color with selection and focus rings and
 * turns touch, trackball and D-pad input into changes on the shared ColorPickerDialog. The cells
 * share all their state through that dialog: the palette index, selectedColor, the cells array and
 * the optional no-color cell. Arrow keys move the index by 1 or 8 across ColorPickerDialog.colors,
 * hand focus to the matching cell and repaint the grid. Enter, D-pad centre, touch release and
 * trackball press commit the choice and close the dialog.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

class ColorCell extends View {
    final ColorPickerDialog picker;
    /**
     * This is the color the cell paints and commits; D-pad centre may overwrite it with the
     * palette entry at the dialog's index.
     */
    protected int color;
    
    public ColorCell(ColorPickerDialog picker, Context context, int color) {
        super(context);
        this.picker = picker;
        this.color = color;
        setFocusable(true);
        // Being focusable in touch mode lets requestFocus from the touch handlers move focus, so
        // the focus ring appears.
        setFocusableInTouchMode(true);
    }

    /**
     * This runs only when the dialog is not navigating: it lowers the shared index by one and
     * calls refresh(true). Each arrow branch calls it before its bounds check, so that check sees
     * the lowered index.
     */
    private void stepBack() {
        if (!this.picker.navigating) {
            this.picker.index -= 1;
            this.picker.refresh(true);
        }
        return;
    }
    
    /**
     * The cell slots run one ahead of the palette indices, so focus goes to cells[index + 1]. Only
     * the upper bound is checked here, and callers keep the index at 0 or above. moveBy(0)
     * reselects the current entry. Example: index 3 with step 8 gives index 11 and selectedColor
     * colors[11], and focus goes to cells[12].
     */
    private void moveBy(int step) {
        if (this.picker.index + step < ColorPickerDialog.colors.length) {
            this.setFocusable(false);
            this.picker.index += step;
            this.picker.selectedColor = ColorPickerDialog.colors[this.picker.index];
            this.picker.cells[this.picker.index + 1].setFocusable(true);
            this.picker.cells[this.picker.index + 1].requestFocus();
            this.requestFocus();
            this.picker.grid.invalidate();
        }
        return;
    }

    private void commit() {
        this.picker.selectedColor = this.color;
        this.requestFocus();
        this.picker.grid.invalidate();
        ColorPickerDialog pick = this.picker;
        // The listener is told only of a real change, and the dialog closes even when it is not
        // told.
        if((pick.listener != null) && (pick.selectedColor != pick.initialColor)) {
            pick.listener.onColorSelected(pick.selectedColor);
        }
        pick.dismiss();
        return;
    }

    protected void onDraw(Canvas canvas) {
        Paint pez = new Paint();
        pez.setAntiAlias(true);
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        rect.inset(6, 6);
        // Selection is judged by color value, so every cell whose color equals selectedColor gets
        // the ring. The fill drawn next covers the inner half of the 8px stroke.
        if(this.color == this.picker.selectedColor) {
            pez.setColor(Color.rgb(255, 153, 0));
            pez.setStrokeWidth(8);
            pez.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, 5, 5, pez);
        }
        pez.setColor(this.color);
        pez.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, 5, 5, pez);
        pez.setColor(Color.WHITE);
        pez.setStrokeWidth(2);
        pez.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, 5, 5, pez);
        if(this.hasFocus()) {
            pez.setColor(Color.rgb(255, 204, 0));
            pez.setStrokeWidth(2);
            pez.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, 5, 5, pez);
        }
        return;
    }

    // An index of -1 stands for the "no color" cell; the palette is laid out 8 cells per row.
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter and the D-pad centre both commit.
        if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            this.commit();
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if(this.picker.hasNoColor) {
                if((this.picker.noColorCell != null) && (!this.picker.noColorCell.isFocused()) && (this.picker.navigating)) {
                    // With no-color enabled, the palette entry replaces this cell's color only
                    // while navigating and only when the no-color cell exists and lacks focus.
                    this.color = ColorPickerDialog.colors[this.picker.index];
                }
            } else if(this.picker.navigating) {
                this.color = ColorPickerDialog.colors[this.picker.index];
            }
            this.commit();
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // On D-pad down, once past the first color the no-color cell stops taking focus
            // so it cannot catch the move.
            if(this.picker.hasNoColor && this.picker.index > 0) {
                if(this.picker.noColorCell != null) {
                    this.picker.noColorCell.setFocusable(false);
                }
            }
            if((!this.picker.hasNoColor) || (this.picker.noColorCell == null) || (!this.picker.noColorCell.isFocused())) {
                this.stepBack();
                // Down moves one row of 8. Past the last row it enters the no-color cell only from
                // the last palette entry and otherwise stays. Example with 24 colors: index 20
                // stays, because 28 is out of range, while index 23 moves to no-color.
                if(this.picker.index + 8 >= 0 && this.picker.index + 8 < ColorPickerDialog.colors.length) {
                    this.moveBy(8);
                } else if(this.picker.hasNoColor && this.picker.index + 8 >= 0 && this.picker.index == ColorPickerDialog.colors.length - 1) {
                    this.setFocusable(false);
                    // A selectedColor of 0 matches NoColorCell's color, and an index of -1 marks
                    // the no-color position.
                    this.picker.selectedColor = 0;
                    this.picker.index = -1;
                    if(this.picker.noColorCell != null) {
                        this.picker.noColorCell.setFocusable(true);
                        this.picker.noColorCell.requestFocus();
                    }
                } else {
                    this.moveBy(0);
                }
            }
        } else {
            // On D-pad left, from the no-color cell (index -1) it wraps back to the last
            // palette color.
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if(this.picker.hasNoColor && this.picker.index == -1) {
                    this.stepBack();
                    this.picker.index = ColorPickerDialog.colors.length - 1;
                    this.moveBy(0);
                } else {
                    this.stepBack();
                    // Left steps through the palette in order, so from the start of a row it
                    // reaches the end of the row before; at index 0 it stays.
                    if(this.picker.index - 1 >= 0 && this.picker.index - 1 < ColorPickerDialog.colors.length) {
                        this.moveBy(-1);
                    } else {
                        this.moveBy(0);
                    }
                }
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if((!this.picker.hasNoColor) || (this.picker.noColorCell == null) || (!this.picker.noColorCell.isFocused())) {
                    this.stepBack();
                    if(this.picker.index + 1 >= 0 && this.picker.index + 1 < ColorPickerDialog.colors.length) {
                        this.moveBy(1);
                    } else if(this.picker.hasNoColor && this.picker.index + 1 >= ColorPickerDialog.colors.length) {
                        this.setFocusable(false);
                        this.picker.selectedColor = 0;
                        this.picker.index = -1;
                        if(this.picker.noColorCell != null) {
                            this.picker.noColorCell.setFocusable(true);
                            this.picker.noColorCell.requestFocus();
                        }
                    } else {
                        this.moveBy(0);
                    }
                }
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if(this.picker.hasNoColor && this.picker.index == -1) {
                    this.stepBack();
                    this.picker.index = ColorPickerDialog.colors.length - 1;
                    this.moveBy(0);
                } else {
                    this.stepBack();
                    // In the top row, Up stays put.
                    if(this.picker.index - 8 >= 0 && this.picker.index - 8 < ColorPickerDialog.colors.length) {
                        this.moveBy(-8);
                    } else {
                        this.moveBy(0);
                    }
                }
            }
        }
        // Each key is also passed on to View's default handling.
        return super.onKeyUp(keyCode, event);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cell ignores the parent's constraints and is always a square of cellSize.
        this.setMeasuredDimension(this.picker.cellSize, this.picker.cellSize);
        return;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // ACTION_UP commits; ACTION_DOWN only previews the color
        // and plays the click sound.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            this.commit();
        } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning true here is what lets the matching ACTION_UP reach this view and commit.
            this.picker.selectedColor = this.color;
            this.requestFocus();
            this.picker.grid.invalidate();
            this.playSoundEffect(SoundEffectConstants.CLICK);
        } else if(event.getAction() != MotionEvent.ACTION_DOWN) {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    public boolean onTrackballEvent(MotionEvent event) {
        // A trackball press (ACTION_DOWN) commits at once.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            this.commit();
        }
        return super.onTrackballEvent(event);
    }
}
