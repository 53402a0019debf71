/*
 * Implements a scrollable control built from sections, each hosting a sub-form loaded through its
 * own FormHost, laid out in a row or a column inside two nested scrollers. loadSections reads the
 * section rows and builds one FormCell per row. attachToLayout then builds a new native view tree
 * or reuses one, adds each section's view, wires the click and long-click script events, and ends
 * with reset. reset sizes the tree for the current layout, where dialog.currentIndex selects the
 * entry in parts, orientations and contentSizes, and swaps the two scrollers when the orientation
 * needs the other nesting. Geometry setters store form units in parts and push device-scaled
 * values into the live view when one exists; isReady drops the view references so the next attach
 * starts over.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

public class SectionScrollView extends BaseControl {
    /**
     * Both flags start true. setHint clears both and re-enables each only when its token is
     * listed, and attachToLayout installs each listener only while its flag is true.
     */
    boolean dclick = true;
    boolean lclick = true;
    /**
     * Root native view; null until attachToLayout runs and again after isReady. Setters test it so
     * they can run before a view exists; they store the value, and attachToLayout reapplies it.
     */
    ElementLayout nativeControl = null;
    /**
     * outercont is the scroller added to nativeControl and innercont the one nested inside it.
     * Which of TouchScrollView and ScrollContainer plays which role depends on the orientation,
     * and reset swaps them when needed.
     */
    View outercont = null;
    View innercont = null;
    LinearLayout cont = null;
    /**
     * Set in reset by comparing contentSizes with the control's size; not read elsewhere in this
     * class.
     */
    boolean vscroll = false, hscroll = false;

    /**
     * Indexed by dialog.currentIndex, like parts. An orientation of 2 lays the sections side by
     * side and any other value stacks them. contentSizes gives the extent reset uses for cont's
     * height in the first case and its width in the second.
     */
    int[] orientations = new int[2];
    int[] contentSizes = new int[2];
    /**
     * sectionCount matches the length of sections once loadSections succeeds. Until then they are
     * 0 and null, so every loop over sections does nothing.
     */
    public int sectionCount = 0;
    public FormCell[] sections = null;

    /**
     * One MutableRect per layout, so geometry for both values of dialog.currentIndex is kept
     * separately.
     */
    public SectionScrollView() {
        mode = 15;
        pageIndex = 0;
        parts = new MutableRect[2];
        parts[0] = new MutableRect();
        parts[1] = new MutableRect();
        tag = "";
    }

    @Override
    public void setAlignment(Alignment value) {
        this.alignment = value;
    }

    @Override
    public void setName(String value) {
        this.backColor = value;
    }

    /**
     * getValue returns this same format field.
     */
    @Override
    public void setTemplate(String value) {
        this.format = value;
    }

    /**
     * In layout 1 with displayMode 2, the incoming width is first rescaled by dialog.scaleWidth,
     * so parts[1] stores the rescaled form value. The live view then gets that value converted to
     * device pixels along axis 1. Before attach only parts changes, and reset applies it later.
     */
    @Override
    public void setWidth(int value) {
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) {
            value = dialog.scaleWidth(value);
        }
        parts[dialog.currentIndex].setWidth(value);

        if (this.nativeControl != null) {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.nativeControl.getLayoutParams();
            params.width = dialog.scaleByDeviceAxis(value, 1);

            this.nativeControl.setLayoutParams(params);
        }
    }

    /**
     * Same flow as setWidth on the vertical axis: scaleHeight is used for layout 1 in displayMode
     * 2, and axis 2 for device pixels.
     */
    @Override
    public void setHeight(int value) {
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) {
            value = dialog.scaleHeight(value);
        }
        parts[dialog.currentIndex].setHeight(value);

        if (this.nativeControl != null) {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.nativeControl.getLayoutParams();
            params.height = dialog.scaleByDeviceAxis(value, 2);

            this.nativeControl.setLayoutParams(params);
        }
    }

    /**
     * enabled is kept so attachToLayout can reapply it through this method on a new view.
     */
    @Override
    public void setSelectable(boolean value) {
        this.enabled = value;

        if (this.nativeControl != null) {
            nativeControl.setEnabled(value);
        }
    }

    /**
     * A STANDARD skin turns on the view's highlighted drawing and the 2,2,1,1 padding from
     * updatePadding; any other skin clears both. invalidate forces the redraw.
     */
    @Override
    public void setSkinType(SkinType value) {
        this.skinType = value;

        if (this.nativeControl != null) {
            nativeControl.highlighted = this.skinType == SkinType.STANDARD;
            nativeControl.invalidate();
        }
        updatePadding();
    }

    /**
     * setLeft and setTop follow the setWidth and setHeight pattern but write the x and y of the
     * absolute layout params.
     */
    @Override
    public void setLeft(int value) {
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) {
            value = dialog.scaleWidth(value);
        }
        parts[dialog.currentIndex].setLeft(value);

        if (this.nativeControl != null) {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.nativeControl.getLayoutParams();
            params.x = dialog.scaleByDeviceAxis(value, 1);

            this.nativeControl.setLayoutParams(params);
        }
    }

    @Override
    public void setTop(int value) {
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) {
            value = dialog.scaleHeight(value);
        }
        parts[dialog.currentIndex].setTop(value);

        if (this.nativeControl != null) {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.nativeControl.getLayoutParams();
            params.y = dialog.scaleByDeviceAxis(value, 2);

            this.nativeControl.setLayoutParams(params);
        }
    }

    /**
     * INVISIBLE rather than GONE, so a hidden control keeps its space in the parent layout.
     */
    @Override
    public void setActive(boolean value) {
        if (nativeControl != null) {
            this.nativeControl.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Builds the sub-form for one section. index is 1-based, since loadSections passes position +
     * 1, and goes to loadForm together with this control's own index. selectedScroll links the
     * host back to this scroll view.
     */
    FormHost createSection(int index) {
        FormHost host = new FormHost();
        host.selectedScroll = this;
        host.loadForm(dialog, this.index, index, false, null, null);

        return host;
    }

    /**
     * Must run after orientations[1] is set, because each section's size in the second layout
     * depends on it. Must also run before attachToLayout, which adds one view per loaded section.
     */
    public void loadSections(){
        String sql;

        // Reads only rows with PTDPAR = 0 for this control's index, in PTDORD order, so array
        // position follows that order.
        sql = "Select PTDWDT, PTDWD2, PTDVSB, PTDBCR From " + dialog.defaultPrefix + "MFPTD Where PTDIDC = " +
                    CUtil.intToString(this.index) + " And PTDPAR = 0 Order By PTDORD Asc";

        DbQuery2 r = new DbQuery2(CDadosCarregados.mainDb);

        // On a failed query the result is freed and sectionCount and sections keep their previous
        // values.
        if (!r.exec(sql)) {
            CUtil.showAlertOnUi("Error", "Error reading the sections from the scroll area!", dialog, dialog.uiHandler);

            r.freeResult();
            return;
        }

        // The array is sized from the row count up front, and each loop pass fills the next slot.
        this.sectionCount = r.getRowCount();
        sections = new FormCell[this.sectionCount];

        r.moveFirst();

        FormCell item;
        int index = 0;
        while (r.isEof() == false) {
            // Each section's sub-form is loaded here, during the read, with its 1-based section
            // number.
            item = new FormCell(this, this.createSection(index + 1));
            item.oldWidth[0] = CUtil.StringToInt(r.getString(0));

            // oldWidth[0] is the stored size for the first layout, and oldWidth[1] is derived for
            // the second. In displayModes 1 and 2 it is rescaled along the axis the sections run
            // on: width when orientations[1] is 2, otherwise height. Mode 3 reads its own column,
            // and any other mode copies the first value; for example, in mode 4 a stored 120 gives
            // 120 for both layouts.
            if (CDadosCarregados.displayMode == 2 || CDadosCarregados.displayMode == 1) {
                if (this.orientations[1] == 2) {
                    item.oldWidth[1] = dialog.scaleWidth(item.oldWidth[0]);
                } else {
                    item.oldWidth[1] = dialog.scaleHeight(item.oldWidth[0]);
                }
            } else if (CDadosCarregados.displayMode == 3) {
                item.oldWidth[1] = CUtil.StringToInt(r.getString(1));
            } else {
                item.oldWidth[1] = item.oldWidth[0];
            }

            // Any non-zero number marks the section visible.
            item.visible = CUtil.StringToInt(r.getString(2)) != 0;

            item.backColor = CUtil.parseColor(r.getString(3), this.dialog.defaultPrefix);

            this.sections[index] = item;

            index += 1;
            r.moveNext();
        }

        r.freeResult();
    }

    /**
     * Scrolls the inner scroller just far enough to bring a control inside one of the sections
     * into view. It finds the section hosting the control and sums the sizes of the visible
     * sections before it to get that section's offset. It then adds the control's own position
     * within the section and compares the span with the visible window. A control in a hidden
     * section, or one found in no section, causes no scroll.
     */
    public void ensureChildVisible(BaseControl control) {
        if (this.nativeControl == null) {
            return;
        }
        // A control with mode 2 whose view is already visible needs no scrolling.
        if (control.mode == 2 && control.getView().getVisibility() == View.VISIBLE) {
            return;
        }

        // total size of the visible sections before the one holding the control
        int total = 0;
        boolean found = false;

        // Hidden sections take no space, so only visible ones add to total. The loop stops at the
        // hosting section without adding that section's own size.
        for (int i = 0; i < this.sectionCount; i += 1) {
            if (this.sections[i].host != null) {
                for (int l = 0; l < this.sections[i].host.controlCount; l += 1) {
                    if (this.sections[i].host.controls[l] == control) {
                        if (this.sections[i].isVisible() == false) {
                            return;
                        }

                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                break;
            } else if (this.sections[i].isVisible()) {
                total += this.sections[i].getOldWidth();
            }
        }

        if (found) {
            // Sections run side by side here, so innercont, the ScrollContainer, is scrolled along
            // x.
            if (this.orientations[this.dialog.currentIndex] == 2) {
                View scroller = this.innercont;
                int scrollX = scroller.getScrollX();
                int width = 0;

                // x1..x2 is the control's span in content pixels and scrollX..width is the visible
                // window. Example: a 300 px viewport at scrollX 100 gives width 400. A control at
                // 350..450 overflows on the right, so newScroll = 450 - 400 + 4 = 54, and the
                // window moves to 154..454 with a 4 px margin.
                int x1 = dialog.scaleByDeviceAxis(total, 1) + dialog.scaleByDeviceAxis(control.parts[dialog.currentIndex].getLeft(), 1);
                int x2 = x1 + dialog.scaleByDeviceAxis(control.parts[dialog.currentIndex].getWidth(), 1);
                int newScroll = 0;

                width = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1) + scrollX;

                if (x1 >= scrollX) {
                    if (x1 < width) {

                        if (x2 < width) {
                            return;
                        } else {
                            newScroll = (x2 - width) + 4;
                            // If bringing the right edge into view would push the left edge out,
                            // the scroll is cut so the left edge sits at the window start. This
                            // case arises for controls wider than the window.
                            if (x1 - newScroll < scrollX) {
                                newScroll = x1 - scrollX;
                            }
                        }
                    } else {
                        // A control starting past the window's end uses the same right-edge rule
                        // and the same clamp.
                        newScroll = (x2 - width) + 4;
                        if (x1 - newScroll < scrollX) {
                            newScroll = x1 - scrollX;
                        }
                    }
                } else {
                    // A control starting before the window scrolls back, with newScroll negative,
                    // to 1 px before its left edge. For example, x1 = 50 with scrollX 100 gives
                    // -51, so scrollX becomes 49.
                    newScroll = (x1 - scrollX) - 1;
                }

                if (newScroll != 0) {
                    scroller.scrollBy(newScroll, 0);
                }
            } else {
                // Sections are stacked here, so innercont, the TouchScrollView, is scrolled along
                // y with the same rules and the same 4 px and 1 px margins.
                View scroller = this.innercont;
                int scrollY = scroller.getScrollY();
                int height = 0;

                int x1 = dialog.scaleByDeviceAxis(total, 2) + dialog.scaleByDeviceAxis(control.parts[dialog.currentIndex].getTop(), 2);
                int x2 = x1 + dialog.scaleByDeviceAxis(control.parts[dialog.currentIndex].getHeight(), 2);
                int newScroll = 0;

                height = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2) + scrollY;

                if (x1 >= scrollY) {
                    if (x1 < height) {

                        if (x2 < height) {
                            return;
                        } else {
                            newScroll = (x2 - height) + 4;
                            if (x1 - newScroll < scrollY) {
                                newScroll = x1 - scrollY;
                            }
                        }
                    } else {
                        newScroll = (x2 - height) + 4;
                        if (x1 - newScroll < scrollY) {
                            newScroll = x1 - scrollY;
                        }
                    }
                } else {
                    newScroll = (x1 - scrollY) - 1;
                }

                if (newScroll != 0) {
                    scroller.scrollBy(0, newScroll);
                }
            }
        }
    }

    /**
     * Called from setSkinType and at the end of reset, so the padding follows the skin whenever
     * the view is rebuilt or resized.
     */
    void updatePadding() {
        if (this.nativeControl != null) {
            if (this.skinType == SkinType.STANDARD) {
                this.nativeControl.setPadding(2, 2, 1, 1);
            } else {
                this.nativeControl.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * The setSection methods take a 1-based section number and ignore numbers above sectionCount.
     * Here the text is parsed as a colour and becomes that section's background.
     */
    public void setSectionText(int index, String value) {
        index -= 1;
        if (index < this.sectionCount) {
            sections[index].setBackColor(CUtil.parseColor(value, dialog.defaultPrefix));
        }
    }

    /**
     * Sets that section's size through FormCell.setSize.
     */
    public void setSectionValue(int index, int value) {
        index -= 1;
        if (index < this.sectionCount) {
            sections[index].setSize(value);
        }
    }

    /**
     * Shows or hides that section through FormCell.setVisible.
     */
    public void setSectionFlag(int index, boolean value) {
        index -= 1;
        if (index < this.sectionCount) {
            sections[index].setVisible(value);
        }
    }

    /**
     * Needs nativeControl to exist. attachToLayout calls it only after building a new view,
     * passing the child position it was given.
     */
    public void setViewId(int id) {
        this.selectedIndex = id;
        this.nativeControl.setId(id);
    }

    /**
     * Reads the hint as tokens separated by CDadosCarregados.STX. Both flags are cleared first, so
     * an empty hint, or one without X1 or X18, disables both listeners. X1 enables the click and
     * X18 the long click, matching the event names the listeners pass to ScriptCommands. Only
     * takes effect on listeners installed by a later attachToLayout.
     */
    @Override
    public void setHint(String value) {
        this.dclick = false;
        this.lclick = false;

        if (value.equals("")) {
            return;
        }

        CMyToken tk = new CMyToken(value, CDadosCarregados.STX);

        while (tk.HasTokens()) {
            value = tk.GetNextToken();

            if (value.equalsIgnoreCase("X1")) {
                this.dclick = true;
            } else if (value.equalsIgnoreCase("X18")) {
                this.lclick = true;
            }
        }
    }

    @Override
    public boolean attachToLayout(AbsoluteLayout parent, int index, Context context, View prevContainer) {
        // Detaches the listeners from any earlier view and drops its references before a new tree
        // is assigned.
        if (this.nativeControl != null) {
            this.isReady();
        }

        // Fresh tree: nativeControl holds the outer scroller, which holds the inner scroller,
        // which holds cont. For orientation 2 the TouchScrollView is outer and cont is horizontal;
        // otherwise the ScrollContainer is outer and cont is vertical.
        if (prevContainer == null) {
            this.nativeControl = new ElementLayout(this.dialog, null, context);

            TouchScrollView scroller = new TouchScrollView(this, context);
            ScrollContainer scroller2 = new ScrollContainer(this, context);
            this.cont = new LinearLayout(context);

            if (this.orientations[this.dialog.currentIndex] == 2) {
                this.outercont = scroller;
                this.innercont = scroller2;

                this.cont.setOrientation(LinearLayout.HORIZONTAL);
                scroller.addView(scroller2);

                scroller2.addView(this.cont);

            } else {
                this.outercont = scroller2;
                this.innercont = scroller;

                this.cont.setOrientation(LinearLayout.VERTICAL);
                scroller2.addView(scroller);

                scroller.addView(this.cont);
            }

            this.nativeControl.addView(this.outercont, 0,
                    new AbsoluteLayout.LayoutParams(
                            dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1),
                            dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2),
                            0, 0));
        } else {
            // Reused tree: the roles are recovered from the type of nativeControl's first child,
            // so this relies on the exact nesting built above or by reset. reset later swaps the
            // scrollers if the orientation now differs.
            this.nativeControl = (ElementLayout) prevContainer;
            View content = this.nativeControl.getChildAt(0);

            if (content instanceof TouchScrollView) {
                TouchScrollView scroller = (TouchScrollView) content;
                ScrollContainer scroller2 = (ScrollContainer) (scroller.getChildAt(0));

                this.cont = (LinearLayout) (scroller2.getChildAt(0));

                this.outercont = scroller;
                this.innercont = scroller2;

            } else {
                ScrollContainer scroller2 = (ScrollContainer) content;
                TouchScrollView scroller = (TouchScrollView) (scroller2.getChildAt(0));

                this.cont = (LinearLayout) (scroller.getChildAt(0));

                this.outercont = scroller2;
                this.innercont = scroller;
            }
        }

        // Each setter receives its own stored value, so state set before the attach reaches the
        // new view.
        setVisible(this.visible);
        setForeColor(this.foreColor);
        setOpacity(this.opacity);
        setSelectable(this.enabled);
        setSkinType(this.skinType);

        // Each section creates its view and is appended to cont in array order, which is the
        // PTDORD order from loadSections.
        for (int i = 0; i < this.sectionCount; i += 1) {
            this.sections[i].createView(this.dialog, context);

            this.cont.addView(this.sections[i].getView());
        }

        if (this.dclick) {
            if (this.cont != null) {
                // Clicks are ignored while dialog.running is set. Otherwise the X1 event for this
                // control's index goes to ScriptCommands.executeInThread, with a Handler created
                // on the UI thread where click callbacks run.
                this.cont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.running) {
                            return;
                        }

                        ScriptCommands sc = new ScriptCommands(new Handler(), dialog);

                        sc.executeInThread(dialog.pageId, SectionScrollView.this.index, "X1");
                    }
                });
            }
        }

        if (this.lclick) {
            if (this.cont != null) {
                // Always returns true, so the long click is consumed even while running. Before
                // X18 is sent, the parent's row is selected in its grid when the parent has one.
                this.cont.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (dialog.running) {
                            return true;
                        }

                        if (SectionScrollView.this.parent.grid != null) {
                            SectionScrollView.this.parent.grid.selectRow(SectionScrollView.this.parent, false);
                        }

                        ScriptCommands sc = new ScriptCommands(new Handler(), dialog);

                        sc.executeInThread(dialog.pageId, SectionScrollView.this.index, "X18");
                        return true;
                    }
                });
            }
        }

        // Only a newly built tree is added to parent, at position index with scaled bounds; a
        // reused container is not added again.
        if (prevContainer == null) {
            this.setViewId(index);
            parent.addView(this.getView(), index,
                    new AbsoluteLayout.LayoutParams(
                            dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1),
                            dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2),
                            dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1),
                            dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)));
        }

        // reset then fixes the sizes and the scroller nesting for the current layout.
        this.reset();
        return true;
    }

    /**
     * Detaches this control from its view. The touch listener is always cleared, and the click and
     * long-click listeners only when their flags show they were set. All view references are then
     * nulled so setters stop touching the old tree. Always returns true.
     */
    @Override
    public boolean isReady() {
        if (this.cont != null) {
            this.cont.setOnTouchListener(null);

            if (this.dclick) {
                this.cont.setOnClickListener(null);
            }
            if (this.lclick) {
                this.cont.setOnLongClickListener(null);
            }
        }

        this.nativeControl = null;
        this.outercont = null;
        this.innercont = null;
        this.cont = null;

        return true;
    }

    @Override
    public String getCaption() {
        return fontName;
    }

    @Override
    public void setDescription(String value) {
        this.fontName = value;
    }

    /**
     * getMinimum, getMaximum, getCount and getIndex report the current layout's width, height,
     * left and top in form units, as stored by the setters.
     */
    @Override
    public int getMinimum() {
        return this.parts[dialog.currentIndex].getWidth();
    }

    @Override
    public int getMaximum() {
        return this.parts[dialog.currentIndex].getHeight();
    }

    @Override
    public int getCount() {
        return this.parts[dialog.currentIndex].getLeft();
    }

    @Override
    public int getIndex() {
        return this.parts[dialog.currentIndex].getTop();
    }

    @Override
    public int getCurrentValue() {
        return 0;
    }

    /**
     * Null when no view is attached.
     */
    @Override
    public View getView() {
        return this.nativeControl;
    }

    @Override
    public String getValue() {
        return this.format;
    }

    @Override
    public void update() {
    }

    /**
     * Re-applies the current layout to the live view: absolute bounds, scroller nesting, content
     * size and scroll flags, then each section's layout and the padding. Does nothing without a
     * view.
     */
    @Override
    public void reset() {
        if (this.nativeControl == null) {
            return;
        }

        this.nativeControl.setLayoutParams(new AbsoluteLayout.LayoutParams(
                dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1),
                dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2),
                dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1),
                dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)));

        // o selects the current layout's entries in orientations, contentSizes and parts.
        int o = this.dialog.currentIndex;
        int i = 0;

        if (this.orientations[o] == 2) {
            // the outer container must be the vertical scroller; swap the nesting if needed
            if (this.outercont instanceof TouchScrollView == false) {
                // The chain is unwound from the outside in, so each view has no parent when it is
                // re-added; Android's addView throws for a child that still has one.
                this.nativeControl.removeView(this.outercont);

                ((ScrollContainer) this.outercont).removeView(this.innercont);
                ((TouchScrollView) this.innercont).removeView(this.cont);

                // Both scrollers take MATCH_PARENT so the inner one fills the outer after the
                // swap; the outer gets its absolute bounds when it is re-added.
                this.outercont.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.outercont.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                this.innercont.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.innercont.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                View swap = this.outercont;
                this.outercont = this.innercont;
                this.innercont = swap;

                ((TouchScrollView) this.outercont).addView(this.innercont);
                ((ScrollContainer) this.innercont).addView(this.cont);

                this.nativeControl.addView(this.outercont, 0,
                        new AbsoluteLayout.LayoutParams(
                                dialog.scaleByDeviceAxis(parts[o].getWidth(), 1),
                                dialog.scaleByDeviceAxis(parts[o].getHeight(), 2),
                                0, 0));
            }
            // With sections in a row, cont fills the width but is at least the control's width,
            // and its height is contentSizes[o] in device pixels.
            this.cont.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.cont.getLayoutParams().height = dialog.scaleByDeviceAxis(contentSizes[o], 2);

            this.cont.setMinimumWidth(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1));
            this.cont.setMinimumHeight(0);

            this.cont.setOrientation(LinearLayout.HORIZONTAL);

            // vscroll is true when the content height fits the control's height, e.g. contentSizes
            // 200 with height 250; hscroll is always false in this branch.
            this.vscroll = this.contentSizes[o] <= parts[o].getHeight();
            this.hscroll = false;

        } else {
            // the outer container must be the horizontal scroller; swap the nesting if needed
            if (this.outercont instanceof ScrollContainer == false) {
                this.nativeControl.removeView(this.outercont);

                ((TouchScrollView) this.outercont).removeView(this.innercont);
                ((ScrollContainer) this.innercont).removeView(this.cont);

                this.outercont.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.outercont.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                this.innercont.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.innercont.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                View swap = this.outercont;
                this.outercont = this.innercont;
                this.innercont = swap;

                ((ScrollContainer) this.outercont).addView(this.innercont);
                ((TouchScrollView) this.innercont).addView(this.cont);

                this.nativeControl.addView(this.outercont, 0,
                        new AbsoluteLayout.LayoutParams(
                                dialog.scaleByDeviceAxis(parts[o].getWidth(), 1),
                                dialog.scaleByDeviceAxis(parts[o].getHeight(), 2),
                                0, 0));
            }
            // Mirror of the branch above: the width comes from contentSizes[o], the height is at
            // least the control's height, and only hscroll can become true.
            this.cont.getLayoutParams().width = dialog.scaleByDeviceAxis(contentSizes[o], 1);
            this.cont.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            this.cont.setMinimumWidth(0);
            this.cont.setMinimumHeight(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2));

            this.cont.setOrientation(LinearLayout.VERTICAL);

            this.vscroll = false;
            this.hscroll = this.contentSizes[o] <= parts[o].getWidth();
        }

        // The outer scroller is resized on every reset, whether or not a swap happened, so a
        // change in the layout's size reaches it.
        this.outercont.setLayoutParams(new AbsoluteLayout.LayoutParams(
                dialog.scaleByDeviceAxis(parts[o].getWidth(), 1),
                dialog.scaleByDeviceAxis(parts[o].getHeight(), 2),
                0, 0));

        // Sections update their layout only after cont has been sized.
        for (i = 0; i < this.sectionCount; i += 1) {
            this.sections[i].updateLayout();
        }

        this.updatePadding();
    }

    @Override
    public void setForeColor(String value) {
        // foreColor is applied as the native view's background colour, parsed with the dialog's
        // prefix.
        this.foreColor = value;
        if (this.nativeControl != null)
            this.nativeControl.setBackgroundColor(CUtil.parseColor(value, this.dialog.defaultPrefix));
    }

    @Override
    public void refreshDisplay() {
    }
}
