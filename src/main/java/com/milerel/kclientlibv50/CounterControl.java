/*
 * A tabbed section control that reads its section rows from the database into PageView objects.
 * The visible sections are shown as tabs of a TabLayout bound to a ViewPager inside an
 * ElementLayout. Geometry lives in two MutableRect parts, chosen by dialog.currentIndex.
 * loadSections fills the sections before attachToLayout builds or reuses the views, reapplies the
 * stored properties and registers listeners; isReady saves the selected section into format and
 * drops every view reference. Setters always store their value but push it to the views only while
 * sectionsLayout is non-null.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

public class CounterControl
  extends BaseControl
{
  /**
   * Any of the three bottom alignments puts the tab strip below the pager; every other value puts
   * it above.
   */
  public BaseControl.Alignment anchor;
  /**
   * These three flags are cleared by setHint and switched back on only by matching tokens.
   */
  boolean hasClickEvent = true;
  boolean notifyOnSelect = true;
  boolean hasLongPressEvent = true;
  /**
   * Null means the control is detached, which is why every setter checks it before touching views.
   */
  ElementLayout sectionsLayout = null;
  public int sectionCount = 0;
  /**
   * Indexed from zero, while the public section numbers taken by the setSection* methods and
   * selectSection start at one.
   */
  public PageView[] sections = null;
  public int visibleCount = 0;
  /**
   * Only the first visibleCount entries are meaningful; they hold the visible sections in their
   * original order, so tab position n maps to visibleSections[n].
   */
  public PageView[] visibleSections = null;
  ViewPager pager;
  TabLayout tabs;
  /**
   * Kept so that isReady can remove the same listener instance.
   */
  TabLayout.OnTabSelectedListener tabListener = null;
  // tab strip height for each layout index
  int[] offsets = new int[2];
  /**
   * When false, the pager's touch listener consumes touches, so the user cannot swipe between
   * pages.
   */
  public boolean swipeEnabled = true;
  /**
   * The value "-2" makes setName fall back to backColor for the indicator.
   */
  public String indicatorColor = "-2";
  /**
   * Unless this is "-2" and differs from backColor, selecting a tab refreshes every section's text
   * colour.
   */
  public String selectedValue = "-2";
  /**
   * An unscaled height, converted with scaleByDeviceAxis on axis 2 when the tabs are attached.
   */
  public int indicatorHeight = 2;
  
  public CounterControl()
  {
    mode = 16;
    pageIndex = 0;
    
    // One rect per layout index; dialog.currentIndex, 0 or 1, picks the active one everywhere.
    parts = new MutableRect[2];
    parts[0] = new MutableRect();
    parts[1] = new MutableRect();
    
    tag = "";
  }
  
  @Override
  public void setHeight(int order)
  {
    // For layout index 1 in display mode 2, the value is rescaled before it is stored. It is later
    // converted again by scaleByDeviceAxis when pixels are needed.
    if ((dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))
    {
      order = dialog.scaleHeight(order); 
    }
    
    parts[dialog.currentIndex].setHeight(order);
    if (sectionsLayout != null)
    {
      // This resizes only the outer container; the tabs and the pager keep their old params until
      // reset runs.
      AbsoluteLayout.LayoutParams vp = (AbsoluteLayout.LayoutParams)sectionsLayout.getLayoutParams();
      vp.height = dialog.scaleByDeviceAxis(order, 2);
      
      sectionsLayout.setLayoutParams(vp);
    }
    
    for (int i = 0; i < sectionCount; i++) {
      sections[i].onSizeChanged(order);
    }
  }
  
  @Override
  public void setAlignment(BaseControl.Alignment value)
  {
    alignment = value;
  }
  
  @Override
  public void setName(String value)
  {
    backColor = value;
    if (tabs != null)
    {
      if (indicatorColor.equals("-2")) {
        // With indicatorColor at its "-2" default, the indicator follows this back colour.
        tabs.setSelectedTabIndicatorColor(CUtil.parseColor(backColor, dialog.defaultPrefix));
      } else {
        tabs.setSelectedTabIndicatorColor(CUtil.parseColor(indicatorColor, dialog.defaultPrefix));
      }
      
      // Text colours are refreshed only when the tabs exist, because updateTextColor is tied to
      // the tab views.
      for (int i = 0; i < sectionCount; i++) {
        sections[i].updateTextColor();
      }
    }
  }
  
  @Override
  public void setTemplate(String value)
  {
    format = value;
  }
  
  @Override
  public void setWidth(int size)
  {
    if ((dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))
    {
      size = dialog.scaleWidth(size); 
    }
    
    parts[dialog.currentIndex].setWidth(size);
    if (sectionsLayout != null)
    {
      AbsoluteLayout.LayoutParams vp = (AbsoluteLayout.LayoutParams)sectionsLayout.getLayoutParams();
      vp.width = dialog.scaleByDeviceAxis(size, 1);
      
      sectionsLayout.setLayoutParams(vp);
    }
    
    for (int i = 0; i < sectionCount; i++) {
      sections[i].onUpdate(size);
    }
  }
  
  @Override
  public void setLeft(int value)
  {
    if ((dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))
    {
      value = dialog.scaleWidth(value); 
    }
    
    parts[dialog.currentIndex].setLeft(value);
    if (sectionsLayout != null)
    {
      AbsoluteLayout.LayoutParams vp = (AbsoluteLayout.LayoutParams)sectionsLayout.getLayoutParams();
      vp.x = dialog.scaleByDeviceAxis(value, 1);
      sectionsLayout.setLayoutParams(vp);
    }
  }
  
  @Override
  public void setTop(int value)
  {
    if ((dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))
    {
      value = dialog.scaleHeight(value); 
    }
    
    parts[dialog.currentIndex].setTop(value);
    if (sectionsLayout != null)
    {
      AbsoluteLayout.LayoutParams vp = (AbsoluteLayout.LayoutParams)sectionsLayout.getLayoutParams();
      vp.y = dialog.scaleByDeviceAxis(value, 2);
      sectionsLayout.setLayoutParams(vp);
    }
  }
  
  @Override
  public void refreshDisplay()
  {
    for (int i = 0; i < sectionCount; i++) {
      sections[i].applyTextStyle();
    }
  }
  
  @Override
  public void setActive(boolean active)
  {
    if (sectionsLayout != null) {
      // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden control still keeps its layout
      // space.
      sectionsLayout.setVisibility(active ? 0 : 4);
    }
  }
  
  FormHost createSection(int sectionPageIndex)
  {
    FormHost frag = new FormHost();
    frag.selectedTab = this;
    // Each section loads form page sectionPageIndex of this control's index; loadSections passes i
    // + 1, so pages start at one.
    frag.loadForm(dialog, index, sectionPageIndex, false, null, null);
    
    return frag;
  }
  
  public void loadSections()
  {
    // Only rows with PTDPAR = 0 belong to this control, sorted by PTDORD; the loop reads columns 2
    // to 5 by position.
    String query = "Select PTDWDT, PTDWD2, PTDVSB, PTDBCR, PTDTXT, PTDIMG From " + dialog.defaultPrefix + "MFPTD Where PTDIDC = " + CUtil.intToString(index) + " And PTDPAR = 0 Order By PTDORD Asc";
    
    DbQuery2 cu = new DbQuery2(CDadosCarregados.mainDb);
    // On failure the arrays and counts keep their previous values, which is zero sections on a
    // first load.
    if (!cu.exec(query))
    {
      CUtil.showMessage("Error", "Error reading the sections from the scroll area!", dialog, dialog.uiHandler);
      cu.freeResult();
      return;
    }
    
    // Both arrays are sized to the row count; visibleSections is filled only up to visibleCount.
    sectionCount = cu.getRowCount();
    sections = new PageView[sectionCount];
    visibleSections = new PageView[sectionCount];
    
    cu.moveFirst();
    
    visibleCount = 0;
    
    int i = 0;
    while (!cu.isEof())
    {
      PageView pv = new PageView(this, createSection(i + 1));
      pv.index = i;
      // A section is visible when column 2 parses to a non-zero number.
      pv.visible = (CUtil.StringToInt(cu.getString(2)) != 0);
      pv.backgroundColor = CUtil.parseColor(cu.getString(3), dialog.defaultPrefix);
      pv.text = cu.getString(4);
      pv.imagePath = cu.getString(5);
      
      sections[i] = pv;
      if (pv.visible)
      {
        visibleSections[visibleCount] = pv;
        visibleCount += 1;
      }
      
      cu.moveNext();i++;
    }
    cu.freeResult();
  }
  
  public int getSelectedSection()
  {
    // Starts at -1, which is returned when no tab is visible or the control is detached.
    final IndexHolder holder = new IndexHolder(-1);
    if ((visibleCount > 0) && (tabs != null)) {
      CUtil.runOnUiThread(true, dialog.uiHandler, new Callback()
      {
        @Override
        public void execute()
        {
          holder.index = tabs.getSelectedTabPosition();
          // The tab position is mapped back to a zero-based section index. Example: with sections
          // 0, 1 and 2 and section 1 hidden, tab position 1 gives visibleSections[1], which is
          // section 2.
          holder.index = visibleSections[holder.index].index;
        }
      });
    }
    
    return holder.index;
  }
  
  void updatePadding()
  {
    if (sectionsLayout != null) {
      if (skinType == BaseControl.SkinType.STANDARD) {
        // The standard skin adds 2 px of padding on the left, right and bottom.
        sectionsLayout.setPadding(2, 0, 2, 2);
      } else {
        sectionsLayout.setPadding(0, 0, 0, 0);
      }
    }
  }
  
  public void setSectionLabel(int section, String value)
  {
    int i = section - 1;
    // Section numbers outside 1..sectionCount are ignored without error.
    if ((i < 0) || (i >= sectionCount)) {
      return;
    }
    sections[i].setBackgroundColor(CUtil.parseColor(value, dialog.defaultPrefix));
  }
  
  public void setSectionCaption(int section, String value)
  {
    int i = section - 1;
    if ((i < 0) || (i >= sectionCount)) {
      return;
    }
    sections[i].setImagePath(value);
  }
  
  public void setSectionDetail(int section, String value)
  {
    int i = section - 1;
    if ((i < 0) || (i >= sectionCount)) {
      return;
    }
    sections[i].setText2(value);
  }
  
  public void setSectionEnabled(int section, boolean enabled)
  {
    int i = section - 1;
    if ((i < 0) || (i >= sectionCount)) {
      return;
    }
    // Returning when nothing changes skips an adapter refresh and a tab rebuild.
    if (sections[i].visible == enabled) {
      return;
    }
    sections[i].visible = enabled;
    
    // The visible list is rebuilt from scratch so it keeps the original section order.
    visibleCount = 0;
    
    for (i = 0; i < sectionCount; i++) {
      if (sections[i].visible)
      {
        visibleSections[visibleCount] = sections[i];
        visibleCount += 1;
      }
    }
    
    if (pager != null)
    {
      ((PageAdapter)pager.getAdapter()).notifyDataSetChanged();
      // Once the adapter changes the tab set, each tab's custom view is set again for its new
      // position.
      for (int j = 0; j < visibleCount; j++) {
        tabs.getTabAt(j).setCustomView(visibleSections[j].getActionsLayout());
      }
    }
  }
  
  public void selectSection(int section)
  {
    // The requested number is stored first, so while the control is detached getValue returns it.
    format = CUtil.intToString(section);
    
    if (tabs == null) {
      return;
    }
    int i = section - 1;
    // Zero or a negative number selects the first section.
    if (i < 0) {
      i = 0;
    }
    if ((i < 0) || (i >= sectionCount)) {
      return;
    }
    // A hidden section has no tab, so the request is dropped.
    if (!sections[i].visible) {
      return;
    }
    // position of the section among the visible tabs
    int count = -1;
    // Example: with three sections and section 2 hidden, selectSection(3) has i = 2; j = 0 counts
    // to 0, j = 1 is skipped and j = 2 counts to 1, so tab 1 is selected.
    for (int j = 0; j <= i; j++) {
      if (sections[j].visible) {
        count++;
      }
    }
    tabs.getTabAt(count).select();
  }
  
  public void setViewId(int id)
  {
    selectedIndex = id;
    // sectionsLayout must already exist, so this is only called after the views are built.
    sectionsLayout.setId(id);
  }
  
  @Override
  public void setHint(String hint)
  {
    hasClickEvent = false;
    notifyOnSelect = false;
    hasLongPressEvent = false;
    // An empty hint leaves all three flags off.
    if (hint.equals("")) {
      return;
    }
    // each token switches one option back on
    CMyToken tk = new CMyToken(hint, CDadosCarregados.STX);
    // Tokens are separated by CDadosCarregados.STX and matched without regard to case; any other
    // token is ignored.
    while (tk.HasTokens())
    {
      String token = tk.GetNextToken();
      if (token.equalsIgnoreCase("X1")) {
        hasClickEvent = true;
      } else if (token.equalsIgnoreCase("X6")) {
        notifyOnSelect = true;
      } else if (token.equalsIgnoreCase("X18")) {
        hasLongPressEvent = true;
      }
    }
  }
  
  @Override
  public boolean attachToLayout(AbsoluteLayout panel, int id, Context context, View old)
  {
    if (sectionsLayout != null) {
      // Reattaching first detaches the current views, which also saves the current selection into
      // format.
      isReady();
    }
    if (old == null)
    {
      sectionsLayout = new ElementLayout(dialog, null, context);
      
      pager = new ViewPager(context);
      
      ContextThemeWrapper themedContext = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
      
      tabs = new TabLayout(themedContext);
      
      // Both views are inserted at index 0, so the pager ends up as child 0 and the tabs as child
      // 1. The reuse branch relies on that order.
      pager.setAdapter(new PageAdapter(this));
      tabs.setupWithViewPager(pager);
      if ((anchor == BaseControl.Alignment.BOTTOM_LEFT) || (anchor == BaseControl.Alignment.BOTTOM_CENTER) || (anchor == BaseControl.Alignment.BOTTOM_RIGHT))
      {
        // Example: a height of 300 with an offset of 40 puts the tabs at y 260 with height 40, and
        // the pager at y 0 with height 260.
        sectionsLayout.addView(tabs, 0, new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(offsets[dialog.currentIndex], 2), 0, dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight() - offsets[dialog.currentIndex], 2)));
        
        sectionsLayout.addView(pager, 0, new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight() - offsets[dialog.currentIndex], 2), 0, 0));
      }
      else
      {
        sectionsLayout.addView(tabs, 0, new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(offsets[dialog.currentIndex], 2), 0, 0));
        
        sectionsLayout.addView(pager, 0, new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight() - offsets[dialog.currentIndex], 2), 0, dialog.scaleByDeviceAxis(offsets[dialog.currentIndex], 2)));
      }
    }
    else
    {
      sectionsLayout = ((ElementLayout)old);
      
      tabs = ((TabLayout)sectionsLayout.getChildAt(1));
      pager = ((ViewPager)sectionsLayout.getChildAt(0));
      ((PageAdapter)pager.getAdapter()).setPages(this);
    }
    
    tabs.setSelectedTabIndicatorHeight(dialog.scaleByDeviceAxis(indicatorHeight, 2));
    tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
    
    // These calls reapply the stored properties to the new or reused views.
    setVisible(visible);
    
    setForeColor(foreColor);
    setName(backColor);
    setOpacity(opacity);
    setSkinType(skinType);
    
    int tabCount = 0;
    
    for (int i = 0; i < sectionCount; i++)
    {
      sections[i].attach(dialog, context);
      if (sections[i].visible)
      {
        // Tabs are counted only over visible sections, matching the order of visibleSections.
        tabs.getTabAt(tabCount).setCustomView(sections[i].getActionsLayout());
        tabCount++;
      }
    }
    setTemplate(format);
    
    setSelectable(enabled);
    
    pager.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent)
      {
        // Returning true consumes the touch, so paging is blocked while swiping or the control is
        // disabled.
        return (!swipeEnabled) || (!enabled);
      }
    });
    tabListener = null;
    // The listener is skipped only when notifyOnSelect is false and selectedValue is "-2", the one
    // case in which selection has nothing to do.
    if (((!notifyOnSelect ? 1 : 0) & (selectedValue.equals("-2") ? 1 : 0)) == 0)
    {
      if (tabs != null)
      {
        tabListener = new TabLayout.OnTabSelectedListener()
        {
          @Override
          public void onTabSelected(TabLayout.Tab tab)
          {
            if (!selectedValue.equals("-2")) {
              if (!selectedValue.equals(backColor)) {
                for (int i = 0; i < sectionCount; i++) {
                  sections[i].updateTextColor();
                }
              }
            }
            if (notifyOnSelect)
            {
              // The new Handler binds to the looper of the thread running this listener; the
              // action passes the page id, this control's index and the "X6" token.
              ScriptCommands action = new ScriptCommands(new Handler(), dialog);
              action.executeInThread(dialog.pageId, index, "X6");
            }
          }
          
          @Override
          public void onTabUnselected(TabLayout.Tab tab) {}
          
          @Override
          public void onTabReselected(TabLayout.Tab tab) {}
        };
        tabs.addOnTabSelectedListener(tabListener);
      }
    }
    // A reused view is already in the panel, so only new views are added.
    if (old == null)
    {
      setViewId(id);
      panel.addView(getView(), id, new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)));
    }

    // reset applies the active rect's geometry to the container, the tabs and the pager.
    reset();
    
    return true;
  }
  
  @Override
  public boolean isReady()
  {
    // The selection must be read before the tabs are set to null, because after that getValue
    // would just return format.
    format = getValue();
    
    if (sectionsLayout != null)
    {
      pager.setOnTouchListener(null);
      if (tabListener != null) {
        tabs.removeOnTabSelectedListener(tabListener);
      }
    }
    for (int i = 0; i < sectionCount; i++) {
      sections[i].detach();
    }
    sectionsLayout = null;
    pager = null;
    tabs = null;
    tabListener = null;
    
    return true;
  }
  
  @Override
  public String getCaption()
  {
    // fontName is the field that setDescription writes.
    return fontName;
  }
  
  /**
   * These getters return the active rect's height, width, left and top under the names of the base
   * class methods.
   */
  @Override
  public int getMaximum()
  {
    return parts[dialog.currentIndex].getHeight();
  }
  
  @Override
  public View getView()
  {
    return sectionsLayout;
  }
  
  @Override
  public String getValue()
  {
    // While attached this is the live zero-based section index; while detached it is whatever
    // format last held.
    if (tabs != null) {
      return CUtil.intToString(getSelectedSection());
    }
    return format;
  }
  
  @Override
  public int getMinimum()
  {
    return parts[dialog.currentIndex].getWidth();
  }
  
  @Override
  public int getCount()
  {
    return parts[dialog.currentIndex].getLeft();
  }
  
  @Override
  public int getIndex()
  {
    return parts[dialog.currentIndex].getTop();
  }
  
  @Override
  public void reset()
  {
    if (sectionsLayout != null)
    {
      sectionsLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)));
      if ((anchor == BaseControl.Alignment.BOTTOM_LEFT) || (anchor == BaseControl.Alignment.BOTTOM_CENTER) || (anchor == BaseControl.Alignment.BOTTOM_RIGHT))
      {
        tabs.setLayoutParams(new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(offsets[dialog.currentIndex], 2), 0, dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight() - offsets[dialog.currentIndex], 2)));
        
        pager.setLayoutParams(new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight() - offsets[dialog.currentIndex], 2), 0, 0));
      }
      else
      {
        tabs.setLayoutParams(new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(offsets[dialog.currentIndex], 2), 0, 0));
        pager.setLayoutParams(new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight() - offsets[dialog.currentIndex], 2), 0, dialog.scaleByDeviceAxis(offsets[dialog.currentIndex], 2)));
      }
      
      for (int i = 0; i < sectionCount; i++) {
        sections[i].refresh();
      }
      updatePadding();
    }
  }
  
  @Override
  public void setForeColor(String value)
  {
    foreColor = value;
    if (sectionsLayout != null) {
      sectionsLayout.setBackgroundColor(CUtil.parseColor(foreColor, dialog.defaultPrefix));
    }
  }
  
  @Override
  public void setSkinType(BaseControl.SkinType value)
  {
    skinType = value;
    if (sectionsLayout != null)
    {
      // The standard skin marks the container as highlighted; invalidate makes it redraw with that
      // flag.
      sectionsLayout.highlighted = (skinType == BaseControl.SkinType.STANDARD);
      sectionsLayout.invalidate();
    }
    updatePadding();
  }
  
  @Override
  public void setDescription(String value)
  {
    fontName = value;
  }
  
  @Override
  public void setSelectable(boolean value)
  {
    enabled = value;
    if (tabs != null)
    {
      // The first child of the TabLayout is taken to be the LinearLayout that holds the tab views,
      // and each tab view's clickability is switched.
      LinearLayout vg = (LinearLayout)tabs.getChildAt(0);
      if (vg != null)
      {
        vg.setEnabled(value);
        for (int i = 0; i < vg.getChildCount(); i++) {
          vg.getChildAt(i).setClickable(value);
        }
      }
    }
  }
  
  @Override
  public void update() {}
  
  @Override
  public int getCurrentValue()
  {
    return 0;
  }
}
