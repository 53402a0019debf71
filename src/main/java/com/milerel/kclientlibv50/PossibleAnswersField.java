/*
 * Shows a list of possible answers in a SelectableListView and keeps the chosen row in
 * selectedIndex2, exposing its value to scripts and to project variables. loadAnswers fills the
 * parallel answerLabels/answerValues arrays from the form's stored answer rows, from an external
 * database query, or both, or copies them from a matching field in another grid row, then binds a
 * StringListAdapter through the dialog's UI handler. Until attachToLayout creates the view,
 * setters only store into fields and parts, and attachToLayout replays them onto the view. Touch
 * and focus input becomes selectAndNotify calls or script events such as X1 or X6, enabled by
 * setHint beforehand, with the shared pendingSelections counter suppressing change events caused
 * by selections made from code.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicInteger;

public class PossibleAnswersField extends BaseControl {
   /**
    * Number of usable entries; slots 0..answerCount-1 of both arrays are filled, and loadAnswers
    * allocates new arrays only when the count is above zero, so readers check answerCount before
    * indexing.
    */
   int answerCount;
   /**
    * Parallel to answerLabels: answerValues[i] is what getValue returns and setTemplate matches,
    * answerLabels[i] is what getCaption returns.
    */
   String answerValues[]; 
   String answerLabels[];     
   /**
    * 2 places the stored MFPGR answers before the external rows, 3 places them after; any other
    * value skips the stored answers.
    */
   int loadMode;
   /**
    * 2 builds a query from sourceTable, labelColumn and valueColumn; 3 evaluates sourceExpr as the
    * whole query; any other value reads no external rows.
    */
   int sourceMode;
   String tableName;
   String databaseName;
   String valueColumn;
   String labelColumn;
   /**
    * When equal to "2.4", the where and order clauses are built with expandExpression, which may
    * also rewrite the base query; otherwise evalString is used.
    */
   String versionString;
   String whereExpr;
   String orderExpr;
   String sourceTable;
   String sourceExpr;
   /**
    * Selected row, or -1 for none; it is set before any view work, so getValue reflects it even
    * when no list view exists.
    */
   int selectedIndex2;
   int backgroundColor;  
   Typeface typeface;
   int fontStyle;
   /**
    * Incremented by loadAnswers and inside the UI callback of selectPosition, decremented by
    * selectAndNotify when it consumes one pending count.
    */
   AtomicInteger pendingSelections;
   boolean hasLimits;
   int limitMin;
   int limitMax;
   int limitStep;
   int paddingMode;
   int[] cachedPosition;
   boolean wrapItems;
   /**
    * Set by setHint; attachToLayout installs listeners only when the matching flags are true, and
    * isReady removes them under the same tests.
    */
   boolean allowSingleTap;
   boolean allowFocusEvent;
   boolean allowBlurEvent;
   boolean allowSelectEvent;
   boolean allowDoubleTap;
   boolean allowLongPress;  
   public SelectableListView listView; 
   StringListAdapter listAdapter;
    
     
   public PossibleAnswersField()
   {
      super();
      
      answerCount=0 ;
      answerValues=null;
      answerLabels=null; 
      loadMode=0;
      sourceMode=0;
      tableName="";
      databaseName="";
      valueColumn="";
      labelColumn="";
      versionString="";
      whereExpr="";
      orderExpr="";
      sourceTable="";
      sourceExpr="";
      selectedIndex2=-1;
      backgroundColor=0;
      pendingSelections=new AtomicInteger();
      hasLimits=false;
      limitMin=0;
      limitMax=0;
      limitStep=0;
      paddingMode=0;
      wrapItems=false;
      allowSingleTap=true;
      allowFocusEvent=true;
      allowBlurEvent=true;
      allowSelectEvent=true;
      allowDoubleTap=true;
      allowLongPress=true;  
      listView=null;
      listAdapter=null;
      mode=8;
      pageIndex=0;
      // One rectangle per value of dialog.currentIndex (0 or 1); each layout setter writes only
      // the rectangle for the current index.
      parts=new MutableRect[2];
      parts[0]=new MutableRect();
      parts[1]=new MutableRect();
      cachedPosition=new int[2];
      cachedPosition[0]=0;
      cachedPosition[1]=0;
      tag="";
      
   }
   
   /**
    * Selects index3 from code. The index is stored at once, while the view update, the variable
    * update and the redraw run in a callback posted to the dialog's UI handler; without a list
    * view only selectedIndex2 changes and no variables are written.
    */
   private void selectPosition(int   index3)
   {
      selectedIndex2=index3;
      
      if (listView!=null)
      {
         CUtil.runOnUiThread(true,dialog.uiHandler, new Callback()
         {
            @Override
            public void execute()
            {
             // The counter is raised only when the view's position actually changes, so
             // reselecting the current row leaves no stale pending count.
             if (listView.getSelectedItemPosition()!=index3)
             {
                pendingSelections.incrementAndGet();
             }
             listView.setSelection(index3);
             // Pushes the new value into the bound project variables before the adapter redraws.
             sendEvents(true);
             
             if (listAdapter!=null)
             {
                listAdapter.notifyDataSetChanged();  
             }   
            }
            
         });  
      }
   }
   
  @Override
  public void setHeight(int height)
  {
    // For part 1 in displayMode 2 the value is rescaled with the dialog's height scale before it
    // is stored; part 0 keeps the raw value.
    if (dialog.currentIndex==1)
    {
        if (CDadosCarregados.displayMode ==2)
        {
            height=dialog.scaleHeight(height);
        } 
    }
     // The stored value stays in form units; the view gets it converted by scaleByDeviceAxis, with
     // axis 2 used for height and top and axis 1 for width and left.
     this.parts[dialog.currentIndex].setHeight(height);
     
     if (listView!=null)
     {
        AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) listView.getLayoutParams();
        p.height=dialog.scaleByDeviceAxis(height,2);
        listView.setLayoutParams(p);   
     }
  }
  
  @Override
  public void setAlignment(Alignment alignment)
  {
     // Only stored here; nothing in this class applies it to the view.
     this.alignment=alignment;
  }
  
  @Override
  public void setName(String formattedValue)
  {
    // The string is kept in backColor and the adapter is asked to redraw; attachToLayout replays
    // it through this setter.
    this.backColor=formattedValue; 
    
    if (listView!=null)
    {
        if (listAdapter!=null)
        {
            listAdapter.notifyDataSetChanged();   
        }
    }
  }

  @Override
  public void setTemplate(String answerValue)
  {
     // The value is kept in format even when no answer matches, so attachToLayout can try it again
     // once answers are loaded.
     this.format=answerValue;
       
     // Linear search on values where the first match wins; e.g. values {"A","B","B"} with "B"
     // selects index 1.
     for (int count=0;count<answerCount;count++)
     {
        if (answerValues[count].equals(answerValue))
        {
          selectPosition(count);
          return;
        }
     }
  }

  @Override
  public void setWidth(int width)
  {
    // Same scheme as setHeight, using the width scale and axis 1.
    if (dialog.currentIndex==1)
    {
      if (CDadosCarregados.displayMode ==2)
       {
         width=dialog.scaleWidth(width);  
       }  
    }
    this.parts[dialog.currentIndex].setWidth(width);
    
    if (listView!=null)
    {
        AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) listView.getLayoutParams();
        p.width=dialog.scaleByDeviceAxis(width,1);
        listView.setLayoutParams(p);
    }
    
  }
   
  @Override
  public void setLeft(int left)
  {
    if (dialog.currentIndex==1)
    {
      if (CDadosCarregados.displayMode ==2)
       {
         left=dialog.scaleWidth(left);  
       }   
    }
    this.parts[dialog.currentIndex].setLeft(left);   
    
    if (listView!=null)
    {
        AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) listView.getLayoutParams();
        p.x=dialog.scaleByDeviceAxis(left,1);
        listView.setLayoutParams(p);
    }
  }
   
  @Override
  public void setTop(int top)
  {
    if (dialog.currentIndex==1)
    {
      if (CDadosCarregados.displayMode ==2)
       {
         top=dialog.scaleHeight(top);  
       }
    }
    this.parts[dialog.currentIndex].setTop(top);
    
    if (listView!=null)
    {
        AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) listView.getLayoutParams();
        p.y=dialog.scaleByDeviceAxis(top,2);
        listView.setLayoutParams(p);
    }
  }
  
  @Override
  public void refreshDisplay()
  {
    // fontSize is mapped to style bits: 1 and 5 give bold, 3 and 7 italic, 4 and 6 both, anything
    // else plain; e.g. 4 gives BOLD|ITALIC.
    fontStyle=0;
    
    if (fontSize==1 ||
        fontSize==4 || 
        fontSize==5 || 
        fontSize==6)
    {
        fontStyle|=Typeface.BOLD;   
    }
    if (fontSize==3 ||
        fontSize==4 || 
        fontSize==6  || 
        fontSize==7)
    {
        fontStyle|=Typeface.ITALIC;   
    }      

    // The typeface is chosen from label and fontSize; fontStyle is only stored in the field here.
    typeface=CUtil.getTypeface(label,fontSize,dialog.defaultPrefix);
    
       
  }
  
  @Override
  public void setActive(boolean visible)
  {
    if (listView!=null)
    {
     if (visible)
     {
        listView.setVisibility(View.VISIBLE);
     }
     else
     {
       listView.setVisibility(View.INVISIBLE);
     }
     
     // The parent's focus order is recomputed after each visibility change; without a view neither
     // step happens.
     parent.assignFocusOrder();
    }
       
  }
  
  /**
   * Both the field and the view's adapter are cleared inside the posted callback rather than on
   * the caller's thread.
   */
  void clearAdapter()
  {
    if (listView!=null)
    {
        CUtil.runOnUiThread(true,dialog.uiHandler, new Callback()
        {
            @Override
            public void execute()
            {
                listAdapter=null;
                listView.setAdapter(null);
                
            }        
        }); 
    }
  }
  
  int getSelectedIndex()
  {
      return selectedIndex2;
  }
  
  /**
   * Handles a user pick at index3 with the gesture's event code (X1, X7, X18, or empty). The new
   * index is stored and variables are written first; a change event X6 is raised only when select
   * events are enabled and the index differs from the previous one.
   */
  void selectAndNotify(int index3,final String eventName)
  {
     boolean raiseEvent=false;
     int currentIndex=selectedIndex2;
     
     selectedIndex2=index3;
     
     final String eventString=eventName;
     
     if (listAdapter!=null)
     {
        listAdapter.notifyDataSetChanged();   
     }
     
     sendEvents(true);
     
     if (allowSelectEvent)
     {
        if (currentIndex!=index3)
        {
            raiseEvent=true;   
        }
     } 
     
     if (raiseEvent)
     {
        // a selection made from code swallows the next change event
        if (pendingSelections.get()>0)
           {
               raiseEvent=false;  
               pendingSelections.decrementAndGet();   
           }
           else
           {
              final String eventScript;   
              ScriptCommands s = new ScriptCommands(new Handler(),dialog);
              // With no gesture code X6 runs alone; otherwise the gesture code is handed to
              // runInBackground together with X6 and the method then returns without running the
              // gesture script separately. E.g. tapping row 2 while row 0 is selected, with no
              // pending count, runs X6 carrying X1.
              if (eventString.equals(""))
              {
                 eventScript="X6"; 
                 s.executeInThread(dialog.pageId,index,eventScript);      
              }
              else
              {
                 eventScript="X6";
                 s.runInBackground(dialog.pageId,index,eventScript,eventString); 
              } 
           }
     }
     
     // Reached with raiseEvent false when the index did not change, select events are off, or a
     // pending count was consumed; then only the gesture script runs, e.g. tapping the already
     // selected row runs X1 alone.
     if (raiseEvent)
     {
        return;   
     }
     
     if (!eventString.equals(""))
     {
         ScriptCommands s = new ScriptCommands(new Handler(),dialog);
         s.executeInThread(dialog.pageId,index,eventString); 
    }    
  }
   
  
  
  
  /**
   * Reloads the answers and returns "" on success or an error text. A pending count is added and
   * the selection reset to -1 before anything else, so the first select event after the reload is
   * swallowed.
   */
  String loadAnswers()
  {
    DbQuery2 cursor;  
    DbQuery databaseConnection;
    ExpressionEvaluator evaluator; 
    TempVars vars=new TempVars(); 
    TextValue text1;
    String text2;
    boolean useAliases;
    String displayQuery;
    IndexHolder n1;
    int posicao;
    
    pendingSelections.incrementAndGet();
    
    clearAdapter();
    
    selectedIndex2=-1;
    
    
    answerCount=0; 
    
    // When highlighted, a matching field in another grid row can supply the answers without any
    // query.
    if (highlighted)
    {
        if (restoreCachedAnswers())
        {
            return "";   
        }
    }
    
    // Fresh evaluation context with an empty error state and the variable tables loaded for
    // dialog.defaultPrefix, used by every expression evaluated below.
    vars.errorState=new ConfigValue(); 
    vars.errorState.index=0;
    vars.errorState.code=0;
    vars.errorState.label="";
    vars.errorState.value="";      
    vars.subProjectPrefix=dialog.defaultPrefix;
    StringArrayHolder variables=new StringArrayHolder(null);
    StringVariableList stringVariables=new StringVariableList(null);
    CDadosCarregados.loadVariableTable(dialog.defaultPrefix,variables,stringVariables);
    vars.variaveisProject=variables.values;
    vars.variaveisStringProject=stringVariables.flags;       

    
    cursor = new DbQuery2(CDadosCarregados.mainDb);
    databaseConnection = new DbQuery();
    evaluator = new ExpressionEvaluator(dialog);
    
  
   
   
    if (loadMode==2 || loadMode==3)
    {
        // Stored answers for this page and control ordered by PGRPOS; their row count seeds
        // answerCount before external rows are added.
        displayQuery="Select PGRRSP, PGRSCR, PGRPOS From "+dialog.defaultPrefix+"MFPGR Where PGRIDJ = "+dialog.pageId+" And PGRIDC = "+CUtil.LongToString(index)+" Order By PGRPOS";
        
        if (!cursor.exec(displayQuery))
        {
            cursor.freeResult();
            clearAdapter();
            return "Error reading possible answers from the Data Base!\r\n"+cursor.lastError;  
        }
        
        answerCount=cursor.getRowCount();
        
    }
    
    if (sourceMode==2 || sourceMode==3)
    {   
     // sourceMode 2 loads the connection settings by sourceTable under the dialog prefix,
     // sourceMode 3 by databaseName and tableName.
     if (sourceMode==2)
     {  
      if (!databaseConnection.loadOdbcConfig(dialog.defaultPrefix,"",sourceTable,true))
      {
         cursor.freeResult();
         clearAdapter();
         return "Error reading the tables from the Data Base!\r\n"+databaseConnection.errorMessage; 
      }
     }
     else
     {
      if (!databaseConnection.loadOdbcConfig(databaseName,tableName,"",true))
      {
         cursor.freeResult();
         clearAdapter();
         return "Error reading the tables from the Data Base!\r\n"+databaseConnection.errorMessage; 
      }  
     }
     
     if (sourceMode==2)
     {  
      // Without a valueColumn only the label column is selected, and it is reused as the value.
      useAliases = !valueColumn.equals("");
      // With autoCommit set, column and table names are wrapped in double quotes; e.g. labelColumn
      // Name and valueColumn Code give Select "Name", "Code".
      if (databaseConnection.autoCommit)
      {
          if (useAliases)
             {
              displayQuery="Select "+"\""+labelColumn+"\""+", "+"\""+valueColumn+"\"";
             }
             else
             {
                displayQuery="Select "+"\""+labelColumn+"\"";   
             }
      }
      else
      {
         if (useAliases)
             {
              displayQuery="Select "+labelColumn+", "+valueColumn;  
             }
             else
             {
                displayQuery="Select "+labelColumn;   
             }   
      }
      
      if (databaseConnection.autoCommit)
      {
         displayQuery+=" From "+(databaseConnection.schemaPrefix+'"'+sourceTable)+'"';
      }
      else
      {
         displayQuery+=" From "+(databaseConnection.schemaPrefix+sourceTable); 
      }
      
      // readOnly adds a WITH (nolock) hint right after the table name, before any where or order
      // clause.
      if (databaseConnection.readOnly)
      {
         displayQuery+=" WITH (nolock)";     
      }
      
      text1=new TextValue("");
      
      
      if (versionString.equals("2.4"))
      {
          // Both expansions share text1, which holds the base query and may be rewritten by them;
          // displayQuery is read back from it afterwards.
          text1.text=displayQuery;
          text2=evaluator.expandExpression(orderExpr,text1,databaseConnection.autoCommit,databaseConnection.readOnly,databaseConnection.schemaPrefix,vars);
          String where=evaluator.expandExpression(whereExpr,text1,databaseConnection.autoCommit,databaseConnection.readOnly,databaseConnection.schemaPrefix,vars);
          displayQuery=text1.text;
          if (!where.equals(""))
          {
             String where2=where.trim(); 
             // A where text that already starts with ORDER BY or GROUP BY, with one or two spaces,
             // is appended as is instead of after Where; e.g. "group by X" gives "... group by X",
             // while "A=1" gives "... Where A=1".
             if (CUtil.leftSubstring(where2,8).equalsIgnoreCase("ORDER BY") || CUtil.leftSubstring(where2,8).equalsIgnoreCase("GROUP BY") || 
                 CUtil.leftSubstring(where2,9).equalsIgnoreCase("ORDER  BY") || CUtil.leftSubstring(where2,9).equalsIgnoreCase("GROUP  BY"))    
             {
              displayQuery+=" "+where2;   
             }
             else
             {
                displayQuery+=" Where "+where2;    
             } 
          }
          if (!text2.equals(""))
          {
             displayQuery+=" "+"Order By "+text2.trim();    
          }
      }
      else
      {
      
       if (!whereExpr.equals(""))
       {
          text1.text=displayQuery;
          // Only the where evaluation receives text1 and the connection's quoting flags; the order
          // expression is evaluated with fixed flags and cannot alter the base query.
          text2=evaluator.evalString(whereExpr,vars,1,1,text1,databaseConnection.autoCommit,databaseConnection.readOnly,databaseConnection.schemaPrefix,null,0,null,0);
          displayQuery=text1.text;  
          if (!text2.equals(""))
          {
             displayQuery+=" Where "+text2;    
          }
       }
      
       if (!orderExpr.equals(""))
       {
          text2=evaluator.evalString(orderExpr,vars,1,1,null,true,false,"",null,0,null,0);
          if (!text2.equals(""))
          {
             displayQuery+=" Order By "+text2;    
          }
       }  
      }
     }
     else
     {
         // sourceExpr yields the full query; its first column is taken as the label and the second
         // as the value.
         useAliases=true;
         displayQuery=evaluator.evalString(sourceExpr,vars,1,1,null,true,false,"",null,0,null,0);
     }
     
     if (!databaseConnection.Execute(displayQuery))
     {
        cursor.freeResult();
        databaseConnection.FreeConnection();
        clearAdapter();
        return "Error filling a combo box!\r\n"+databaseConnection.errorMessage;
     }
    
     // The external count is added to any stored count, so both sets share one pair of arrays;
     // e.g. 3 stored plus 5 external rows gives 8 slots.
     answerCount+=databaseConnection.GetRecordCount(); 
      
     if (answerCount>0)
     {
      answerValues=new String[answerCount];
      answerLabels=new String[answerCount];
     }
    
     n1=new IndexHolder(0);
    
     // loadMode 2 writes stored rows first and external rows continue from the returned position
     // (3 stored, 5 external: stored 0..2, external 3..7); loadMode 3 starts external rows at 0
     // and appends stored rows after them (external 0..4, stored 5..7).
     if (loadMode==2)
     {
        readAnswerRows(cursor, n1);
        posicao=n1.index;
     }
     else
     {
        posicao=0;
     }
    
     databaseConnection.MoveFirst();
   
     while (!databaseConnection.IsEOF())
     {
      // Field 0 is the label; field 1 is the value only when aliases are in use, otherwise the
      // label is reused as the value.
      answerLabels[posicao]=databaseConnection.GetFieldValueString(0);
      
      if (useAliases)
      {
         answerValues[posicao]=databaseConnection.GetFieldValueString(1);
      }
      else
      {
        answerValues[posicao]=databaseConnection.GetFieldValueString(0);
      }
      posicao++;
      
      databaseConnection.MoveNext(); 
     
     }
     
     if (loadMode==3)
     {
        n1.index=posicao;
        readAnswerRows(cursor, n1);
     }
    
     databaseConnection.FreeConnection();
     
     
     }
     else
     {
        // only the answers stored with the form
        if (loadMode==2 || loadMode==3)
        {
           if (answerCount>0)
           {
              answerValues=new String[answerCount];
              answerLabels=new String[answerCount];
           }
           readAnswerRows(cursor, new IndexHolder(0));
        }
     }
     
     // The adapter was already cleared at the start, so an empty result leaves the list with no
     // adapter; a new one is bound only when answers exist.
     if (listView!=null)
     {
        if (answerCount>0)
        {
          CUtil.runOnUiThread(true,dialog.uiHandler, new Callback()
          {
            @Override
            public void execute()
            {
                listAdapter=new StringListAdapter(PossibleAnswersField.this);
                listView.setAdapter(listAdapter); 
                
            }
            
          });   
        }
    }
     
     // The stored-answer cursor is freed on every path that reaches here, including when no stored
     // answers were read.
     cursor.freeResult();
     
     return "";
  }
   
  /**
   * Copies answers from the field with the same index in the grid row at the selected row index
   * minus one, returning true when such a field is found. The arrays are copied element by element
   * into new arrays, so the two fields do not share them; a selected index of 0 or less, a missing
   * grid or row, or no matching field returns false.
   */
  boolean restoreCachedAnswers()
  {
    GridControl g=parent.grid; 
    if (g!=null)
    {
        final int curRow=g.getSelectedRowIndex();
        if (curRow>0)
        {
            FormHost h=g.getRow(curRow-1);
            if (h!=null)
            {
                int count=h.possibleAnswerCount;
                PossibleAnswersField[] c=h.possibleAnswers;
                for (int n=0;n<count;n++)
                {
                    if (c[n].index==index)
                    {
                       answerCount=c[n].answerCount;
                       answerValues=null;
                       answerLabels=null;
              
                       if (answerCount>0)
                       {
                         answerValues=new String[answerCount];
                         answerLabels=new String[answerCount];
                       }
                       
                       for (int count4=0;count4<answerCount;count4++)
                       {
                           answerLabels[count4]=c[n].answerLabels[count4]; 
                           answerValues[count4]=c[n].answerValues[count4];    
                       }
                       
                       // An empty copied list detaches the adapter; otherwise a fresh adapter is
                       // bound through the UI handler when a view exists.
                       if (answerCount==0)
                       {
                           clearAdapter();
                       }
                       else
                       {
                           if (listView!=null)
                           {
                               CUtil.runOnUiThread(true,dialog.uiHandler, new Callback()
                               {
                                  @Override
                                  public void execute()
                                  {
                                    listAdapter=new StringListAdapter(PossibleAnswersField.this);
                                    listView.setAdapter(listAdapter);    
                                  }       
                                      
                               });
                           }
                       }
                       
                       return true;
                    }
                }   
            }
        }
    }
    return false;
  }
  
  /**
   * Copies each cursor row starting at n1.index, with column 1 as the label and column 0 as the
   * value. n1 is left one past the last row written, which loadAnswers uses as the next free slot;
   * the arrays must already hold that many entries.
   */
  void readAnswerRows(DbQuery2 cursor, IndexHolder n1)
  {
    cursor.moveFirst();
    
    while (!cursor.isEof())
    {
      answerLabels[n1.index]=cursor.getString(1); 
      answerValues[n1.index]=cursor.getString(0); 
      n1.index++;
      cursor.moveNext();
    }    
    
  }
   
  public void setLimits(boolean stopAtLimit,int minimumSelection,int maximumSelection,int selectionStep,
                         int addPadding,final boolean wrapSelection)
  {
    this.hasLimits=stopAtLimit;
    this.limitMin=minimumSelection;
    this.limitMax=maximumSelection;
    this.limitStep=selectionStep;
    this.paddingMode=addPadding;
    this.wrapItems=wrapSelection;
   
  }
  
  /**
   * Selects by a 1-based number: 1 picks index 0 and answerCount the last row; values above
   * answerCount or below 0 are ignored, and 0 becomes index -1, which clears the selection.
   */
  public void selectByNumber(int value)
  {
     if (value>answerCount)
     {
        return;   
     }
     
     if (value<0)
     {
        return;   
     }
     
      int index3=value-1;
      
     selectPosition(index3);  
  }
  
  /**
   * Writes the current value into the project variable numbered row when row is 0..999 and into
   * the one numbered column when column is 0..99; both can be written in one call.
   */
  void sendEvents(boolean selectionMade)
  {
     if (row>=0 && row<1000)
     {
        CDadosCarregados.setVariable(null,null,row,this.getValue(),true,this.type!=2,dialog.defaultPrefix); 
     }
     
     if (column>=0 && column<100)
     {
        CDadosCarregados.setVariable(dialog,null,column,this.getValue(),true,this.type!=2,dialog.defaultPrefix); 
     }
  }
  
  /**
   * Requires the list view to exist; the id is also kept in selectedIndex.
   */
  public void setViewId(int id2)
  {
     selectedIndex=id2;
     listView.setId(id2);
  }
   
  /**
   * All six flags are cleared, then each token separated by CDadosCarregados.STX turns one back
   * on, case-insensitively. E.g. tokens X1 and X6 leave only single tap and select events enabled,
   * and unknown tokens are ignored. Call before attachToLayout, which decides from these flags
   * which listeners to install.
   */
  @Override
  public void setHint(String events)
  {
     allowSingleTap=false;
     allowFocusEvent=false;
     allowBlurEvent=false;
     allowSelectEvent=false;
     allowDoubleTap=false;
     allowLongPress=false;
      
     String buffer;
     CMyToken token = new CMyToken(events,CDadosCarregados.STX);
   
     while (token.HasTokens())
     {
       buffer = token.GetNextToken();
     
       if (buffer.equalsIgnoreCase("X1"))
       {
         this.allowSingleTap=true;
       }
       
       if (buffer.equalsIgnoreCase("X2"))
       {
         this.allowFocusEvent=true;
       }
       
       if (buffer.equalsIgnoreCase("X3"))
       {
         this.allowBlurEvent=true;
       }
       
       if (buffer.equalsIgnoreCase("X6"))
       {
         this.allowSelectEvent=true;
       }
       
       if (buffer.equalsIgnoreCase("X7"))
       {
         this.allowDoubleTap=true;
       }

       if (buffer.equalsIgnoreCase("X18"))
       {
         this.allowLongPress=true;
       }  
     }  
  }
  

  @Override
  public boolean attachToLayout(AbsoluteLayout layout,int id,Context context,View originalControl)
  {
   
    // Attaching again first runs isReady, which saves the current value into format and removes
    // the old listeners before the view is replaced.
    if (listView!=null)
    {
        isReady();   
    }
    
    if (originalControl==null)
    {
        listView = new SelectableListView(this,context);  
    }
    else
    {
        listView=(SelectableListView)originalControl;
    }
    
    listView.setFocusable(true);
    listView.setFocusableInTouchMode(true);
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    // Replays the stored properties through their setters now that a view exists, since each
    // setter touches the view only when listView is set.
    setVisible(visible);
    setAlignment(alignment);
    setName(backColor);
    setForeColor(foreColor); 
    setOpacity(opacity);
    setSelectable(enabled);
    refreshDisplay();
    setSkinType(skinType);
    
    // The adapter is bound at once from the arrays already loaded; with no answers the list gets
    // no adapter.
    if (answerCount==0)
    {
     listAdapter=null;
     listView.setAdapter(null);  
    }
    else
    {
     listAdapter=new StringListAdapter(this);
     listView.setAdapter(listAdapter);
     listAdapter.notifyDataSetChanged();  
    }
    
    // Reselects the value saved in format, e.g. by isReady when the view was replaced; no match
    // leaves the selection unchanged.
    setTemplate(format);
    
    // A new view gets the id and is added with params from the current part; a reused view keeps
    // its place in the layout and only gets updated params.
    if (originalControl==null)
    {
        setViewId(id);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                        dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(),1),
                                        dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(),2),
                                        dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(),1),
                                        dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(),2));
        layout.addView(getView(),id,params);
    }
    else
    {
        AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) listView.getLayoutParams();
        p.x=dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(),1);
        p.y=dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(),2); 
        p.width=dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(),1);
        p.height=dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(),2);
        listView.setLayoutParams(p);       
    }
    
    // Event handlers

    if (allowFocusEvent || allowBlurEvent)
    {
    // Focus gained runs X2 and focus lost runs X3, each only when its own flag is on; the listener
    // is installed when either flag is.
    listView.setOnFocusChangeListener(new View.OnFocusChangeListener()
                            {
          
         @Override
         public void onFocusChange(View v, boolean hasFocus)
         {
            if (hasFocus && allowFocusEvent)
            {
               ScriptCommands ps = new ScriptCommands(new Handler(), dialog);
               ps.executeInThread(dialog.pageId,index,"X2");   
            }
            
            if (!hasFocus && allowBlurEvent)
            {
               ScriptCommands ps = new ScriptCommands(new Handler(), dialog);
               ps.executeInThread(dialog.pageId,index,"X3");
            }
         
         }
       
         });
    }
    
    // Touch
    
   if (allowDoubleTap || allowSingleTap || allowLongPress)
   {
        final GestureDetector detector=new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
           
                @Override
               public boolean onSingleTapUp(MotionEvent ev) 
               {   
                  if (allowSingleTap)
                  {
                     int position=listView.pointToPosition((int)ev.getX(),(int)ev.getY());
                     
                     // pointToPosition gives -1 when the touch hits no row; then only the gesture
                     // script runs and the selection is kept.
                     if (position!=-1)
                     {
                        selectAndNotify(position,"X1");  
                     }
                     else
                     {
                         ScriptCommands ps = new ScriptCommands(new Handler(), dialog);
                         ps.executeInThread(dialog.pageId,index,"X1");   
                     }  
                     // Returning true consumes the event, so the list view's own touch handling
                     // does not see it.
                     return true;
                  }
                  else
                  {
                      return false;   
                  }
            
               }
               
                @Override
               public boolean onDoubleTap(MotionEvent ev) 
               {
                  if (allowDoubleTap)
                  {
                     int position=listView.pointToPosition((int)ev.getX(),(int)ev.getY());
                     
                     if (position!=-1)
                     {
                        selectAndNotify(position,"X7");   
                     }
                     else
                     {
                         ScriptCommands ps = new ScriptCommands(new Handler(), dialog);
                         ps.executeInThread(dialog.pageId,index,"X7");   
                     }  
                     return true;
                  }
                  else
                  {
                     return false; 
                  }   
               }
               
                // Returning true on down keeps the gesture stream coming through the touch
                // listener; without it taps, double taps and long presses would not be reported.
                @Override
               public boolean onDown(MotionEvent event)
               {
                  return true;        
               }
                @Override
               public void onLongPress(MotionEvent ev)
               {
                  // A long press first selects the parent's row in its grid, whether or not
                  // long-press events are enabled.
                  FormHost f=parent;
                  GridControl g=f.grid; 
                  if (g!=null)
                  {
                      g.selectRow(f,false);   
                  }   
                  if (allowLongPress)
                  {
                     int position=listView.pointToPosition((int)ev.getX(),(int)ev.getY());
                     
                     if (position!=-1)
                     {
                        selectAndNotify(position,"X18");  
                     }
                     else
                     {
                         ScriptCommands ps = new ScriptCommands(new Handler(), dialog);
                         ps.executeInThread(dialog.pageId,index,"X18");   
                     }     
                  }
               }
           });
   
         // Every touch event goes to the detector, and its result decides whether the list view
         // handles the event itself.
         listView.setOnTouchListener(new View.OnTouchListener() {
          
         @Override
         public boolean onTouch(View v, android.view.MotionEvent event)
         {
            return detector.onTouchEvent(event);  
         }
         });
    }
    
    return true;
  }

  /**
   * Detaches the view: saves the selected value into format for the next attachToLayout, removes
   * listeners under the same flags that installed them, and drops the view reference, so calls
   * needing the view, such as setViewId, must wait for the next attach.
   */
  @Override
  public boolean isReady()
  {
    format = getValue();
    
    if (listView!=null)
    {
      if (allowFocusEvent || allowBlurEvent)
      {
       listView.setOnFocusChangeListener(null);
      }
    
      if (allowDoubleTap || allowSingleTap || allowLongPress)
      {
       listView.setOnTouchListener(null);
      }
    }     
    listView=null;
    return true;
  }
  
  /**
   * Returns the selected label, or "" when nothing is selected or no answers are loaded; the
   * result is also stored in fontName, which setDescription writes too.
   */
  @Override
  public String getCaption()
  {
    int i1=getSelectedIndex();
    
    if (i1<0)
    {
        fontName="";
        return fontName;   
    }
    
    if (answerCount==0 || answerValues==null)
    {
       fontName="";
       return fontName;   
    }

    fontName=answerLabels[i1];
    
    return fontName;
  }
  
  @Override
  public int getCurrentValue()
  {
    return answerCount; 
  }
  
  /**
   * These getters return the current part's height, width, left and top, in form units before
   * device scaling.
   */
  @Override
  public int getMaximum()
  {
    return this.parts[dialog.currentIndex].getHeight();
  }
  
  @Override
  public View getView()
  {
    return listView; 
  }
 
  /**
   * With no selection, type 2 reports "0" and any other type ""; that string is what sendEvents
   * writes to the bound variables.
   */
  @Override
  public String getValue()
  {
    if (selectedIndex2==-1)
    {
        return type==2 ? "0" : "";  
    }
      
    if (answerCount==0 || answerValues==null)
    {
       return "";   
    }

    return answerValues[selectedIndex2];  
  }
  
  @Override
  public int getMinimum()
  {
    return this.parts[dialog.currentIndex].getWidth(); 
  }
  
  @Override
  public int getCount()
  {
    return this.parts[dialog.currentIndex].getLeft(); 
  }
  
  @Override
  public int getIndex()
  {
    return this.parts[dialog.currentIndex].getTop(); 
  }  
  
  /**
   * Re-derives the typeface and replaces the view's layout params from the part for the current
   * dialog.currentIndex.
   */
  @Override
  public void reset()
  {
    if (listView!=null)
    {
        refreshDisplay();   
        listView.setLayoutParams(new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(),1),dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(),2),
        dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(),1),dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(),2))); 
    }
  }
  
  /**
   * One string feeds two results: foreColor gets the ResourceCache resolution and backgroundColor
   * the CUtil.parseColor value, which is painted as the list background. A negative resolved
   * foreColor also turns off the cache color hint and scrolling cache; an exception from these
   * view calls is ignored and the adapter still redraws.
   */
  @Override
  public void setForeColor(String formattedColor)
  {
     foreColor=ResourceCache.resolveColorRef(formattedColor, dialog.defaultPrefix);
     int colorRef=this.backgroundColor=CUtil.parseColor(formattedColor, dialog.defaultPrefix);
     
     if (listView!=null)
     {
         try
         {
             listView.setBackgroundColor(colorRef);
             
             if (CUtil.StringToInt(foreColor)<0)
             {
               listView.setCacheColorHint(0);
               listView.setScrollingCacheEnabled(false);
             }
         }
         catch(Exception ex)
         {
         }
         
         if (listAdapter!=null)
         {
            listAdapter.notifyDataSetChanged();   
         }
     }
  }
  
  /**
   * The standard skin shows the border with 1-pixel padding, any other skin hides it with none;
   * without a view only the skin is stored.
   */
  @Override
  public void setSkinType(SkinType skinType1)
  {
      this.skinType=skinType1;
      if (listView==null)
      {
          return;    
      }
      listView.showBorder=skinType1==SkinType.STANDARD;
      
      if (skinType1==SkinType.STANDARD)
      {
          listView.setPadding(1,1,1,1); 
      }
      else
      {
          listView.setPadding(0,0,0,0);
      } 
      listView.invalidate(); 
  }
  
  @Override
  public void setDescription(String aggregateFunction)
  {
     this.fontName=aggregateFunction; 
  }

  /**
   * Without a view only the flag is stored; attachToLayout applies it later through this setter.
   */
  @Override
  public void setSelectable(boolean selectable1)
  {
     this.enabled=selectable1; 
     
     if (listView!=null)
     {
         listView.setEnabled(selectable1);
         parent.assignFocusOrder();
     }
  }

  @Override
  public void update() 
  {
     if (listView!=null)
     {
         listView.requestFocus();
     }  
  }
  
  
}
