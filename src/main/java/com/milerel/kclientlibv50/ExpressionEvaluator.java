/*
 * Evaluates compiled expressions for forms and scripts, and also expands SQL text templates. A
 * compiled expression separates its tokens with DELIMITER, a level digit and the nesting depth as
 * two digits. evalCondition splits on level 4 (AND/OR), evalComparison on level 3 (relational
 * operators), evalNumeric and evalString on level 1 (arithmetic and concatenation), and evalValue
 * resolves single operands and function calls, whose arguments are split on level 2. Parenthesised
 * parts and function arguments are evaluated at depth + 1, so their separators never match the
 * enclosing level's separator. Values pass between levels as strings and are read from the
 * TempVars given, or from CDadosCarregados and the form when none is given, while problems are
 * reported as alerts through the handler. expandExpression is a separate path that substitutes
 * variable, control and FIELD references into space-separated SQL text and can extend the
 * statement's FROM list.
 */
package com.milerel.kclientlibv50;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;

import xmltext.XmlCodec;

/**
 * Expression evaluator for Kalipso expressions.
 */
public class ExpressionEvaluator {
  // Separator character placed between the tokens of a compiled expression.
  static final String DELIMITER = String.valueOf('\u0011');
  /**
   * Form whose controls, local variable slots, default table prefix and helper lookups the
   * evaluator reads; it is also the context for alerts and for the YESNO dialog.
   */
  CMyFormDlg form;
  /**
   * Handler used to post alerts and the YESNO dialog to the UI thread.
   */
  Handler handler;

  /**
   * Constructor.
   *
   * @param dialog Form dialog reference.
   */
  public ExpressionEvaluator(CMyFormDlg dialog) {
    this.form = dialog;
    // Reuses the form's own uiHandler, so alerts from this evaluator go through the same handler
    // as the form's.
    this.handler = dialog.uiHandler;
  }
  /**
   * Constructor.
   *
   * @param dialog Form dialog reference.
   * @param uiHandler UI handler.
   */
  public ExpressionEvaluator(CMyFormDlg dialog, Handler uiHandler) {
    // The handler given here, not the form's uiHandler, is used for every alert and dialog this
    // evaluator raises.
    this.form = dialog;
    this.handler = uiHandler;
  }
  /**
   * Adds the table name to the FROM list if needed.
   *
   * @param target Text builder reference.
   * @param tableName Table/alias to include.
   * @param includeTable Use delimited table names if true.
   * @param useMssqlLocks Append WITH (nolock) when true.
   * @param projectPrefix Project table prefix.
   */
  void AppendFromTable(TextValue target, String tableName, boolean includeTable, boolean useMssqlLocks, String projectPrefix) {
    // A null builder means no statement is being assembled, so there is no FROM list to extend.
    if(target == null)
      return;
    // Both texts are uppercased so the presence test ignores case, while the appended text keeps
    // the caller's spelling of the table name.
    String upperExpr = target.text.toUpperCase();
    String upperTable = tableName.toUpperCase();
    // Steps through every " FROM " in turn and keeps the last position, so only the text after the
    // last FROM is searched; with no FROM at all iLast stays 0 and the whole text is searched.
    int iPos = upperExpr.indexOf(" FROM ");
    int iLast = 0;
    while(iPos >= 0) {
      int iNext = upperExpr.indexOf(" FROM ", iPos + 1);
      iLast = iPos;
      iPos = iNext;
    }
    // Delimited mode looks for the quoted name, e.g. "ORD" for table ORD, and appends it quoted
    // with the project prefix outside the quotes.
    if(includeTable) {
      String sSearch = "\"" + upperTable + "\"";
      if(upperExpr.indexOf(sSearch, iLast + 1) >= 0)
        return;
      // The table is appended at the very end of the text, so the builder must end with its FROM
      // list when this runs; when requested, the nolock hint follows the name.
      if(useMssqlLocks)
        target.text = target.text + ", " + projectPrefix + "\"" + tableName + "\" WITH (nolock)";
      else
        target.text = target.text + ", " + projectPrefix + "\"" + tableName + "\"";
    }
    else {
      // Plain mode treats the table as present when its name follows a space, comma or dot after
      // the last FROM; e.g. "SELECT A FROM T1" with table T2 finds none of " T2", ",T2", ".T2" and
      // becomes "SELECT A FROM T1, T2".
      String sSearch = " " + upperTable;
      if(upperExpr.indexOf(sSearch, iLast + 1) >= 0)
        return;
      sSearch = "," + upperTable;
      if(upperExpr.indexOf(sSearch, iLast + 1) >= 0)
        return;
      sSearch = "." + upperTable;
      if(upperExpr.indexOf(sSearch, iLast + 1) >= 0)
        return;
      if(useMssqlLocks)
        target.text = target.text + ", " + projectPrefix + tableName + " WITH (nolock)";
      else
        target.text = target.text + ", " + projectPrefix + tableName;
    }
  }
  /**
   * Evaluates a boolean expression made of comparisons joined by AND / OR.
   *
   * @param expression Expression to evaluate.
   * @param vars Current temporary variables (used in scripts only).
   * @param depth Nesting depth of the expression.
   * @param items Column data used by COL_EXPORT.
   * @param itemCount Number of entries in items.
   * @param rowValues Row values used by RVAR.
   * @param rowValueCount Number of entries in rowValues.
   * @return The resulting boolean value.
   */
  boolean evalCondition(String expression, TempVars vars, int depth,
      ItemState[] items, int itemCount, String[] rowValues, int rowValueCount) {
    // An empty condition counts as false.
    if(expression.equals("")) {
      return false;
    }
    // Strips the line break and tab markers placed between tokens.
    String sOutExpression = expression;
    sOutExpression = sOutExpression.replace(DELIMITER + "\r\n" + DELIMITER, "");
    sOutExpression = sOutExpression.replace(DELIMITER + "\t" + DELIMITER, "");

    // The separator for this level is DELIMITER, the digit 4 and the depth as two digits: depth 3
    // gives the suffix 403 and depth 12 gives 412. Only AND/OR written at exactly this depth split
    // the text, while those inside parentheses carry a deeper suffix and stay inside one operand.
    String sTokenDelim = DELIMITER + "4";
    if(depth < 10) {
      sTokenDelim += "0";
    }
    sTokenDelim += CUtil.intToString(depth);
    // Tokens alternate operand, operator, operand; after each operator the running result is kept
    // in sLeft as "1" or "0".
    CMyToken tokenizer = new CMyToken(sOutExpression, sTokenDelim);
    boolean first = true;
    String sLeft = "";
    String sRight;
    while(true) {
      if(first) {
        sLeft = tokenizer.GetNextToken();
        first = false;
      }
      // When no operator follows, the current operand or the folded "1"/"0" is evaluated once more
      // and any nonzero integer counts as true; a condition without AND/OR ends here on the first
      // pass.
      if(!tokenizer.HasTokens()) {
        return (CUtil.StringToInt(evalComparison(sLeft, vars, depth, items, itemCount, rowValues, rowValueCount)) != 0);
      }
      String sOp = tokenizer.GetNextToken();
      if(tokenizer.HasTokens()) {
        sRight = tokenizer.GetNextToken();
      }
      else {
        // A trailing operator without a right operand pairs with empty text, which evalComparison
        // returns as empty.
        sRight = "";
      }
      // Both sides are evaluated before the operator is looked at, so there is no short-circuit: a
      // YESNO prompt in the right operand still runs when AND already has a false left side.
      // Re-evaluating a folded "1" or "0" through evalComparison simply returns it.
      boolean left_flag = (CUtil.StringToInt(evalComparison(sLeft, vars, depth, items, itemCount, rowValues, rowValueCount)) != 0);
      boolean right_flag = (CUtil.StringToInt(evalComparison(sRight, vars, depth, items, itemCount, rowValues, rowValueCount)) != 0);
      // Operators are applied strictly left to right with no precedence between AND and OR, so A
      // OR B AND C is read as (A OR B) AND C. Any other operator text leaves sLeft unchanged, so
      // that right operand's result is dropped.
      if(sOp.equalsIgnoreCase("AND")) {
        if(left_flag && right_flag)
          sLeft = "1";
        else
          sLeft = "0";
      }
      else if(sOp.equalsIgnoreCase("OR")) {
        if(left_flag || right_flag)
          sLeft = "1";
        else
          sLeft = "0";
      }
    }
  }
  /**
   * Evaluates a comparison expression.
   *
   * @param expression Expression to evaluate.
   * @param vars Current temporary variables (used in scripts only).
   * @param depth Nesting depth of the expression.
   * @param items Column data used by COL_EXPORT.
   * @param itemCount Number of entries in items.
   * @param rowValues Row values used by RVAR.
   * @param rowValueCount Number of entries in rowValues.
   * @return The resulting string value.
   */
  String evalComparison(String expression, TempVars vars, int depth,
      ItemState[] items, int itemCount, String[] rowValues, int rowValueCount) {
    // Empty input yields empty text rather than a boolean result.
    if(expression.equals("")) {
      return "";
    }
    // Relational operators are split on level 3 at the current depth, e.g. the suffix 302 at depth
    // 2.
    String sTokenDelim = DELIMITER + "3";
    if(depth < 10) {
      sTokenDelim += "0";
    }
    sTokenDelim += CUtil.intToString(depth);
    CMyToken tokenizer = new CMyToken(expression, sTokenDelim);
    boolean first = true;
    double dfLeft = 0.0;
    double dfRight = 0.0;
    String sLeft = "";
    String sLeftValue = "";
    String sRightValue = "";
    boolean bRes;
    boolean bLeft;
    while(true) {
      if(first) {
        sLeft = tokenizer.GetNextToken();
        first = false;
      }
      // The left operand alone decides whether the comparison is numeric or textual; after a
      // comparison sLeft becomes "1" or "0", which is numeric, so chained comparisons carry on
      // numerically.
      bLeft = isNumericExpr(sLeft, vars, depth);
      if(!tokenizer.HasTokens()) {
        break;
      }
      String sOp = tokenizer.GetNextToken();
      String sRight;
      if(tokenizer.HasTokens()) {
        sRight = tokenizer.GetNextToken();
      }
      else {
        sRight = "";
      }
      // Numeric mode parses both sides as doubles; text mode uses String.compareTo, which is
      // case-sensitive and orders by character code, so "10" sorts before "9" as text.
      if(bLeft) {
        dfLeft = CUtil.StringToDouble(evalNumeric(sLeft, vars, depth, 2, items, itemCount, rowValues, rowValueCount));
        dfRight = CUtil.StringToDouble(evalNumeric(sRight, vars, depth, 2, items, itemCount, rowValues, rowValueCount));
      }
      else {
        sLeftValue = evalString(sLeft, vars, depth, 1, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        sRightValue = evalString(sRight, vars, depth, 1, null, true, false, "", items, itemCount, rowValues, rowValueCount);
      }
      if(sOp.equals(">")) {
        if(bLeft)
          bRes = (dfLeft > dfRight);
        else
          bRes = (sLeftValue.compareTo(sRightValue) > 0);
      }
      else if(sOp.equals("<")) {
        if(bLeft)
          bRes = (dfLeft < dfRight);
        else
          bRes = (sLeftValue.compareTo(sRightValue) < 0);
      }
      else if(sOp.equals(">=")) {
        if(bLeft)
          bRes = (dfLeft >= dfRight);
        else
          bRes = (sLeftValue.compareTo(sRightValue) >= 0);
      }
      else if(sOp.equals("<=")) {
        if(bLeft)
          bRes = (dfLeft <= dfRight);
        else
          bRes = (sLeftValue.compareTo(sRightValue) <= 0);
      }
      else if(sOp.equals("=")) {
        if(bLeft)
          bRes = (dfLeft == dfRight);
        else
          bRes = (sLeftValue.compareTo(sRightValue) == 0);
      }
      else if(sOp.equals("<>")) {
        if(bLeft)
          bRes = (dfLeft != dfRight);
        else
          bRes = (sLeftValue.compareTo(sRightValue) != 0);
      }
      else {
        // An unknown operator raises an alert and skips the fold, so sLeft keeps its previous
        // value.
        CUtil.showAlertOnUi("Error", "Invalid boolean operation detected (" + sOp + ")!\r\nPlease contact your software vendor to solve this problem!",
            form, handler);
        continue;
      }
      // The outcome is folded back into sLeft, so a < b = 1 compares the result of a < b with 1.
      if(bRes)
        sLeft = "1";
      else
        sLeft = "0";
    }
    // With no operator the single operand is returned as a value, evaluated with type 3 so a
    // parenthesised part is read as a condition; e.g. a lone CTRL(5) returns that control's value,
    // not "1" or "0".
    if(bLeft)
      return evalNumeric(sLeft, vars, depth, 3, items, itemCount, rowValues, rowValueCount);
    else
      return evalString(sLeft, vars, depth, 3, null, true, false, "", items, itemCount, rowValues, rowValueCount);
  }
  /**
   * Evaluates a numeric expression.
   *
   * @param expression Expression to evaluate.
   * @param vars Current temporary variables (used in scripts only).
   * @param depth Nesting depth of the expression.
   * @param type Expected result type (1 = string, 2 = numeric, 3 = boolean).
   * @param items Column data used by COL_EXPORT.
   * @param itemCount Number of entries in items.
   * @param rowValues Row values used by RVAR.
   * @param rowValueCount Number of entries in rowValues.
   * @return The resulting string value.
   */
  String evalNumeric(String expression, TempVars vars, int depth, int type,
      ItemState[] items, int itemCount, String[] rowValues, int rowValueCount) {
    String sRes;
    String sVal;
    double dfVal;

    // Empty text counts as 0, and the literals 0, 1 and 2 return at once without any lookup.
    if(expression.equals("")) {
      return "0";
    }
    if(expression.equals("0")) {
      return "0";
    }
    if(expression.equals("1")) {
      return "1";
    }
    if(expression.equals("2")) {
      return "2";
    }
    // Text without DELIMITER is a single operand and goes straight to evalValue.
    if(!expression.contains(DELIMITER)) {
      // Only the outermost call (depth 1) normalizes: an empty value becomes 0, a value isNumeric
      // accepts that neither starts nor ends with a dot is kept as written, and anything else,
      // such as ".5" or "5.", is parsed and reformatted by DoubleToString with width 30 and 10
      // decimals.
      if(depth == 1) {
        sVal = evalValue(expression, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        if(sVal.equals("")) {
          return "0";
        }
        if(CUtil.isNumeric(sVal, sVal.length()) && !CUtil.leftSubstring(sVal, 1).equals(".") && !CUtil.rightChars(sVal, 1).equals(".")) {
          return sVal;
        }
        else {
          return CUtil.DoubleToString(CUtil.StringToDouble(sVal), 30, 10);
        }
      }
      else {
        // Nested calls return the raw operand value and leave the formatting to the outer level.
        return evalValue(expression, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
      }
    }
    sRes = expression;
    sRes = sRes.replace(DELIMITER + "\r\n" + DELIMITER, "");
    sRes = sRes.replace(DELIMITER + "\t" + DELIMITER, "");
    // Arithmetic operators are split on level 1, the same level that string concatenation uses.
    String sTokenDelim = DELIMITER + "1";
    if(depth < 10) {
      sTokenDelim += "0";
    }
    sTokenDelim += CUtil.intToString(depth);
    CMyToken tokenizer = new CMyToken(sRes, sTokenDelim);
    sRes = "";
    boolean first = true;
    // All five operators share one level and are applied strictly left to right without
    // precedence: a chain split here as 2, +, 3, *, 4 gives (2 + 3) * 4 = 20.
    while(true) {
      if(first) {
        sRes = tokenizer.GetNextToken();
        first = false;
      }
      if(!tokenizer.HasTokens()) {
        break;
      }
      String sOp = tokenizer.GetNextToken();
      String sVal2;
      if(tokenizer.HasTokens()) {
        sVal2 = tokenizer.GetNextToken();
      }
      else {
        sVal2 = "";
      }
      // Integer arithmetic is used only when both operands look like short integers, with no dot,
      // no exponent and fewer than five characters. Such operands are below 10000 in size, so
      // their sum, difference or product fits an int; e.g. 1234 + 1 gives 1235 by int math, while
      // 12345 + 1 or 1.5 + 1 go through doubles and DoubleToString.
      if(sOp.equals("+")) {
        // sRes holds the running result, which evalValue passes through unchanged once it is a
        // number; on the first step it still holds the raw left operand.
        sVal = evalValue(sRes, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        sRes = evalValue(sVal2, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        if((sVal.indexOf('.') >= 0) || (sVal.indexOf('e') >= 0) || (sVal.indexOf('E') >= 0) ||
            (sRes.indexOf('.') >= 0) || (sRes.indexOf('e') >= 0) || (sRes.indexOf('E') >= 0) ||
            (sVal.length() >= 5) || (sRes.length() >= 5))
          sRes = CUtil.DoubleToString(CUtil.StringToDouble(sVal) + CUtil.StringToDouble(sRes), 30, 10);
        else
          sRes = CUtil.intToString(CUtil.StringToInt(sVal) + CUtil.StringToInt(sRes));
      }
      else if(sOp.equals("-")) {
        sVal = evalValue(sRes, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        sRes = evalValue(sVal2, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        if((sVal.indexOf('.') >= 0) || (sVal.indexOf('e') >= 0) || (sVal.indexOf('E') >= 0) ||
            (sRes.indexOf('.') >= 0) || (sRes.indexOf('e') >= 0) || (sRes.indexOf('E') >= 0) ||
            (sVal.length() >= 5) || (sRes.length() >= 5))
          sRes = CUtil.DoubleToString(CUtil.StringToDouble(sVal) - CUtil.StringToDouble(sRes), 30, 10);
        else
          sRes = CUtil.intToString(CUtil.StringToInt(sVal) - CUtil.StringToInt(sRes));
      }
      else if(sOp.equals("*")) {
        sVal = evalValue(sRes, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        sRes = evalValue(sVal2, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        if((sVal.indexOf('.') >= 0) || (sVal.indexOf('e') >= 0) || (sVal.indexOf('E') >= 0) ||
            (sRes.indexOf('.') >= 0) || (sRes.indexOf('e') >= 0) || (sRes.indexOf('E') >= 0) ||
            (sVal.length() >= 5) || (sRes.length() >= 5))
          sRes = CUtil.DoubleToString(CUtil.StringToDouble(sVal) * CUtil.StringToDouble(sRes), 30, 10);
        else
          sRes = CUtil.intToString(CUtil.StringToInt(sVal) * CUtil.StringToInt(sRes));
      }
      else if(sOp.equals("/")) {
        // Division evaluates the divisor first, so a zero divisor is caught before the dividend is
        // resolved; the quotient always goes through doubles, so 7 / 2 gives 3.5 in DoubleToString
        // form.
        sVal = evalValue(sVal2, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        dfVal = CUtil.StringToDouble(sVal);
        if(dfVal == 0.0) {
          CUtil.showAlertOnUi("Error", "Division By Zero Detected!\r\nPlease contact your software vendor to solve this problem!",
              form, handler);
          // The marker string returned here replaces the whole result and ends this chain.
          return "#K_DIVISON_BY_ZERO_K#";
        }
        sRes = evalValue(sRes, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        sRes = CUtil.DoubleToString(CUtil.StringToDouble(sRes) / dfVal, 30, 10);
      }
      else if(sOp.equals("%")) {
        // Modulo works on ints: both sides go through StringToInt, and a divisor that converts to
        // 0 stops with the same alert and marker.
        sVal = evalValue(sVal2, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        if(CUtil.StringToInt(sVal) == 0) {
          CUtil.showAlertOnUi("Error", "Division By Zero Detected!\r\nPlease contact your software vendor to solve this problem!",
              form, handler);
          return "#K_DIVISON_BY_ZERO_K#";
        }
        sRes = evalValue(sRes, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
        sRes = CUtil.intToString(CUtil.StringToInt(sRes) % CUtil.StringToInt(sVal));
      }
      else {
        // An unknown operator only raises an alert; sRes keeps its value and the right operand is
        // ignored.
        CUtil.showAlertOnUi("Error", "Invalid numeric operation detected (" + sOp + ")!\r\nPlease contact your software vendor to solve this problem!",
            form, handler);
      }
    }
    // After the loop the result is normalized the same way as a lone operand at depth 1.
    if(depth == 1) {
      sVal = evalValue(sRes, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
      if(sVal.equals("")) {
        return "0";
      }
      if(CUtil.isNumeric(sVal, sVal.length()) && !CUtil.leftSubstring(sVal, 1).equals(".")
          && !CUtil.rightChars(sVal, 1).equals(".")) {
        return sVal;
      }
      else {
        return CUtil.DoubleToString(CUtil.StringToDouble(sVal), 30, 10);
      }
    }
    else {
      // Nested levels pass the result through evalValue once more, which resolves a lone operand
      // that no operator has touched.
      sRes = evalValue(sRes, vars, depth, type, null, true, false, "", items, itemCount, rowValues, rowValueCount);
    }
    return sRes;
  }
  /**
   * Evaluates a string expression (concatenations with +).
   *
   * @param expression Expression to evaluate.
   * @param vars Current temporary variables (used in scripts only).
   * @param depth Nesting depth of the expression.
   * @param type Expected result type (1 = string, 2 = numeric, 3 = boolean).
   * @param target Text builder reference (used for building complete SQL statements).
   * @param includeTable Use delimited table and field names if true.
   * @param useMssqlLocks Append WITH (nolock) to added tables when true.
   * @param projectPrefix Project table prefix.
   * @param items Column data used by COL_EXPORT.
   * @param itemCount Number of entries in items.
   * @param rowValues Row values used by RVAR.
   * @param rowValueCount Number of entries in rowValues.
   * @return The resulting string value.
   */
  String evalString(String expression, TempVars vars, int depth, int type, TextValue target,
      boolean includeTable, boolean useMssqlLocks, String projectPrefix,
      ItemState[] items, int itemCount, String[] rowValues, int rowValueCount) {
    // Empty input yields empty text.
    if(expression.equals("")) {
      return "";
    }
    // A single operand is resolved directly, with the SQL builder and naming options passed on so
    // FIELD references can extend the FROM list.
    if(!expression.contains(DELIMITER)) {
      return evalValue(expression, vars, depth, type, target, includeTable, useMssqlLocks, projectPrefix, items, itemCount, rowValues, rowValueCount);
    }
    String sExpression = expression;
    sExpression = sExpression.replace(DELIMITER + "\r\n" + DELIMITER, "");
    sExpression = sExpression.replace(DELIMITER + "\t" + DELIMITER, "");
    // Concatenation uses the same level-1 separator as arithmetic; whether "+" adds or joins
    // depends on which method the caller chose.
    String sTokenDelim = DELIMITER + "1";
    if(depth < 10) {
      sTokenDelim += "0";
    }
    sTokenDelim += CUtil.intToString(depth);
    CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
    String sRes = "";
    boolean first = true;
    while(true) {
      if(first) {
        String sValue = tokenizer.GetNextToken();
        first = false;
        // The first operand is resolved before the loop and each later "+" appends the next
        // resolved operand, so "A" + 1 + 2 gives A12, not A3.
        sRes = evalValue(sValue, vars, depth, type, target, includeTable, useMssqlLocks, projectPrefix, items, itemCount, rowValues, rowValueCount);
      }
      if(!tokenizer.HasTokens()) {
        break;
      }
      String sOp = tokenizer.GetNextToken();
      String sValue;
      if(tokenizer.HasTokens()) {
        sValue = tokenizer.GetNextToken();
      }
      else {
        sValue = "";
      }
      if(sOp.equals("+")) {
        sValue = evalValue(sValue, vars, depth, type, target, includeTable, useMssqlLocks, projectPrefix, items, itemCount, rowValues, rowValueCount);
        sRes += sValue;
      }
      else {
        // Any operator other than "+" raises an alert and its operand is skipped.
        CUtil.showAlertOnUi("Error", "Invalid string operation detected (" + sOp + ")!\r\nPlease contact your software vendor to solve this problem!",
            form, handler);
      }
    }
    return sRes;
  }
  /**
   * Returns if the specified expression is numeric or not.
   *
   * @param expression Expression to check.
   * @param vars Current temporary variables (used in scripts only).
   * @param depth Nesting depth of the expression.
   * @return Boolean with the result.
   */
  boolean isNumericExpr(String expression, TempVars vars, int depth) {
    // A leading parenthesis is dropped and the rest is classified one depth deeper, so the type of
    // (a + b) is decided by its first operand a.
    if(CUtil.startsWithIgnoreCase(expression, "(")) {
      return isNumericExpr(CUtil.rightSubstring(expression, 1), vars, depth + 1);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "\"")) {
      // Quoted literals are always text.
      return false;
    }
    else if(CUtil.isNumeric(expression, expression.length())) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TVAR(")) {
      // A true entry in the temporary flag array marks a text variable, hence the negation;
      // outside a script TVAR counts as text.
      if(vars == null)
        return false;
      else
        return !vars.m_variaveisString[CUtil.StringToInt(CUtil.extractDelimited("TVAR(", expression, ")", false))];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "CTRL(")) {
      // A control counts as numeric only when its control type is 2.
      long sGuid = form.controls.getControlType(CUtil.extractDelimited("CTRL(", expression, ")", false));
      if(sGuid == 2) {
        return true;
      }
      else {
        return false;
      }
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DYN_CTRL(")) {
      // Only the text before the first level-1 separator of this depth is used, so an arithmetic
      // tail after DYN_CTRL(...) does not enter the name; the name is then evaluated one depth
      // deeper as text and looked up, and a name with no control counts as text.
      String sCtrlName = CUtil.extractDelimited("DYN_CTRL(", CUtil.substringBefore(expression, DELIMITER + "1" + CUtil.zeroPad(depth, 2)), ")", true);
      sCtrlName = evalString(sCtrlName, vars, depth + 1, 1, null, true, false, "", null, 0, null, 0);
      int id = form.controls.findFieldIndex(sCtrlName);
      if(id < 0) {
        return false;
      }
      long sGuid = form.controls.getControlType(CUtil.intToString(id));
      if(sGuid == 2) {
        return true;
      }
      else {
        return false;
      }
    }
    else if(CUtil.startsWithIgnoreCase(expression, "VAR(")) {
      // Project variables use the static flag table without script variables and the script's own
      // copy otherwise; a true flag marks text.
      if(vars == null)
        return !CDadosCarregados.variableFlags[CUtil.StringToInt(CUtil.extractDelimited("VAR(", expression, ")", false))];
      else
        return !vars.variaveisStringProject[CUtil.StringToInt(CUtil.extractDelimited("VAR(", expression, ")", false))];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DYN_VAR(")) {
      String sVarName = CUtil.extractDelimited("DYN_VAR(", CUtil.substringBefore(expression, DELIMITER + "1" + CUtil.zeroPad(depth, 2)), ")", true);
      sVarName = evalString(sVarName, vars, depth + 1, 1, null, true, false, "", null, 0, null, 0);
      // The name is looked up with the script's sub-project prefix inside a script and the form's
      // default prefix otherwise; false here selects project variables, while true, as in
      // DYN_LVAR, selects local ones.
      int id = form.findVariableId(sVarName, false, (vars!=null)?vars.subProjectPrefix:form.defaultPrefix);
      if(id < 0)
        return false;
      if(vars == null)
        return !CDadosCarregados.variableFlags[id];
      else
        return !vars.variaveisStringProject[id];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LVAR(")) {
      // Local variables keep their text flags in the form's slotFlags array.
      return !form.slotFlags[CUtil.StringToInt(CUtil.extractDelimited("LVAR(", expression, ")", false))];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DYN_LVAR(")) {
      String sVarName = CUtil.extractDelimited("DYN_LVAR(", CUtil.substringBefore(expression, DELIMITER + "1" + CUtil.zeroPad(depth, 2)), ")", true);
      sVarName = evalString(sVarName, vars, depth + 1, 1, null, true, false, "", null, 0, null, 0);
      int id = form.findVariableId(sVarName, true, (vars!=null)?vars.subProjectPrefix:form.defaultPrefix);
      if(id < 0)
        return false;
      return !form.slotFlags[id];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "PVAR(")) {
      // PVAR arguments are a list name and an index separated at level 2 of the current depth; an
      // empty list name means the project's own variables.
      String sDelimiterOut = DELIMITER + "2";
      if(depth < 10) {
        sDelimiterOut += "0";
      }
      sDelimiterOut += CUtil.intToString(depth);
      String sExpression = CUtil.extractBetween("PVAR(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sDelimiterOut);
      String sListName = tokenizer.GetNextToken();
      String sIndex = tokenizer.GetNextToken();
      if(sListName.equals("")) {
        if(vars == null)
          return !CDadosCarregados.variableFlags[CUtil.StringToInt(sIndex)];
        else
          return !vars.variaveisStringProject[CUtil.StringToInt(sIndex)];
      }
      StringArrayHolder ids = new StringArrayHolder(null);
      StringVariableList flags = new StringVariableList(null);
      // Any other list is loaded by name on each call, and a list that cannot be loaded counts as
      // text.
      CDadosCarregados.loadVariableTable(sListName, ids, flags);
      if(flags.flags == null) {
        return false;
      }
      return !flags.flags[CUtil.StringToInt(sIndex)];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "RVAR(")) {
      // Row values are always treated as text.
      return false;
    }

    // Reserved words.
    if(expression.indexOf('(') < 0) {
      if(expression.equalsIgnoreCase("TRUE")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("FALSE")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("YES")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("NO")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("ERRORCODE")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("ERRORMSG")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("IERRORCODE")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("ERRORACTIONID")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("ENTER")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("PI")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("CR")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("LF")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("TAB")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("DQUOTE")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("RECCONFIDENCE")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("RECACCURACY")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("RECORDCOUNT")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("CURRENTPLANE")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("LASTPLANE")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("KFOLDER")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("PFOLDER")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("SDFOLDER")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("PSDFOLDER")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("DFOLDER")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("TFOLDER")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("KEYPRESSED")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("CLICKEDCOLUMN")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("PRJ_VERSION")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("PRJ_NAME")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("DB_VERSION")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("K_VERSION")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("K_SIMULATOR")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("POPUP")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("CURRENTINDEX")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("TSEPARATOR")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("DSEPARATOR")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("CCY_DPLACES")) {
        return true;
      }
      else if(expression.equalsIgnoreCase("CCY_SYMBOL")) {
        return false;
      }
      else if(expression.equalsIgnoreCase("COMMANDLINE")) {
        return false;
      }
    }

    // Functions.
    if(CUtil.startsWithIgnoreCase(expression, "FIELD(")) {
      // FIELD yields a column reference, so it counts as text; throughout this chain functions
      // that return text give false and those that return numbers give true.
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "COL_EXPORT(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LEFT(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "MID(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "RIGHT(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "REPLACE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "UPPERCASE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LOWERCASE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "EXTRACTSTRING(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "SETSTRING(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "STRINGCOUNT(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "COMPLETE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TRIM(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "YEAR(")) {
      // The date parts YEAR, MONTH and DAY count as text because they return digit substrings of
      // the date string with leading zeros kept.
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "MONTH(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DAY(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "WDAY(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "WNUMBER(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ADDDAYS(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "SUBDAYS(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DATEDIFF(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DATESYS()")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DATETIMEDIFF(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DATETIMEADD(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DATETIMESUB(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TIMEDIFF(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "HOUR(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "MINUTE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "SECOND(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TIMESYS()")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "UTCTOLOCALTIME(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LOCALTOUTCTIME(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TICKCOUNT()")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "GETGUID()")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ROUND(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "FLOOR(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "CEILING(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DECPART(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "INTPART(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "POWER(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "NROOT(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "EXP(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LOG(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LOG10(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "COS(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "SIN(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TAN(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ACOS(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ASIN(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ATAN(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ABS(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DEGREETORADIAN(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "RADIANTODEGREE(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "RANDOM(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "SUM(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LENGTH(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "FIND(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "CHARACT(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ASCII(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "HEXTOSTRING(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "STRINGTOHEX(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "HEXTODECIMAL(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DECIMALTOHEX(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BINTODECIMAL(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DECIMALTOBIN(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BINTOHEX(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "HEXTOBIN(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BITAND(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BITOR(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BITXOR(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "UTF8TOSTRING(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "STRINGTOUTF8(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "UTF7TOSTRING(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "STRINGTOUTF7(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ANSITOSTRING(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "STRINGTOANSI(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ENCODE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "FULLENCODE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DECODE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BASE64ENCODE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BASE64DECODE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "NUMTOSTRING(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "MASKNUMBER(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "VAL(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DATETOSTRING(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TIMETOSTRING(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "MLTEXT(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "PMLTEXT(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "RESOURCE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LOOKUP(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "YESNO(")) {
      return true;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "FILEEXTRACTPART(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "URLENCODE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "URLDECODE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "XMLENCODE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "XMLDECODE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "JSONENCODE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "JSONDECODE(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LANGUAGEKALIPSOTOISO(")) {
      return false;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LANGUAGEISOTOKALIPSO(")) {
      return true;
    }
    else {
      // Anything not listed, including JULIAN, is treated as numeric.
      return true;
    }
  }
  /**
   * Builds a normal or delimited field reference.
   *
   * @param tableName Table name.
   * @param fieldName Field name.
   * @param sRes Text builder reference (used for building complete SQL statements).
   * @param includeTable Use delimited names if true.
   * @param useMssqlLocks Append WITH (nolock) to added tables when true.
   * @param projectPrefix Table prefix.
   * @return The field reference.
   */
  String buildFieldRef(String tableName, String fieldName, TextValue sRes,
      boolean includeTable, boolean useMssqlLocks, String projectPrefix) {
    String sOut = "";
    // Delimited form quotes table and field separately, e.g. prefix P., table ORD and field ID
    // give P."ORD"."ID", while plain form gives P.ORD.ID.
    if(includeTable) {
      sOut = projectPrefix + "\"" + tableName + "\"" + ".";
      sOut += "\"" + fieldName + "\"";
    }
    else {
      sOut = projectPrefix + tableName + ".";
      sOut += fieldName;
    }
    // Passing a builder also registers the table in its FROM list; with null only the reference
    // text is built.
    if(sRes != null) {
      AppendFromTable(sRes, tableName, includeTable, useMssqlLocks, projectPrefix);
    }
    return sOut;
  }
  /**
   * Expands the Multi-Language label.
   *
   * @param id Label ID.
   * @param projectPrefix Table prefix.
   * @return The label text.
   */
  String lookupMlText(String id, String projectPrefix) {
    String sOut;
    DbQuery2 m_pset = new DbQuery2(CDadosCarregados.mainDb);
    // The label row is chosen by the default language number and the given id, both written into
    // the query text, with the project prefix in front of the label table name.
    boolean bRet = m_pset.exec("Select LBLVAL From " + projectPrefix + "MFLBL Where LBLIDL=" + CDadosCarregados.defaultLanguage + " And LBLIDR=" + id);
    // A failed query returns a visible placeholder carrying the id, while a query with no matching
    // row returns empty text.
    if(!bRet) {
      return "#MultiLanguageText(" + id + ")#";
    }
    m_pset.moveFirst();
    if(m_pset.isEof()) {
      return "";
    }
    else {
      // Only the first column of the first row is used.
      sOut = m_pset.getString(0);
    }
    return sOut;
  }
  /**
   * Evaluates a single value: literal, variable, control, reserved word or function.
   *
   * @param expression Expression to evaluate.
   * @param vars Current temporary variables (used in scripts only).
   * @param depth Nesting depth of the expression.
   * @param type Expected result type (1 = string, 2 = numeric, 3 = boolean).
   * @param target Text builder reference (used for building complete SQL statements).
   * @param includeTable Use delimited table and field names if true.
   * @param useMssqlLocks Append WITH (nolock) to added tables when true.
   * @param projectPrefix Project table prefix.
   * @param items Column data used by COL_EXPORT.
   * @param itemCount Number of entries in items.
   * @param rowValues Row values used by RVAR.
   * @param rowValueCount Number of entries in rowValues.
   * @return The resulting string value.
   */
  String evalValue(String expression, TempVars vars, int depth, int type, TextValue target,
      boolean includeTable, boolean useMssqlLocks, String projectPrefix,
      ItemState[] items, int itemCount, String[] rowValues, int rowValueCount) {
    String sOut;
    String sVarName;
    String sExpression;
    // A quoted literal is read from index 1 for length minus 2 characters, so "abc" (five
    // characters with its quotes) gives abc; nothing inside is unescaped.
    if(expression.startsWith("\"")) {
      return CUtil.substring(expression, 1, expression.length() - 2);
    }
    else if(CUtil.isNumeric(expression, expression.length())) {
      return expression;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TVAR(")) {
      // TVAR indexes the script's temporary values; outside a script there are none and the result
      // is empty.
      if(vars == null)
        return "";
      else
        return vars.m_variaveis[CUtil.StringToInt(CUtil.extractBetween("TVAR(", expression, ")"))];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "CTRL(")) {
      // The CTRL argument is passed as text to the control list, which returns that control's
      // current value.
      return form.controls.getControlValue(CUtil.extractBetween("CTRL(", expression, ")"));
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DYN_CTRL(")) {
      String sCtrlVar = CUtil.extractBetween("DYN_CTRL(", expression, ")");
      // The name inside DYN_CTRL is itself an expression, evaluated one depth deeper before the
      // lookup; a name that matches no control raises an alert and yields empty text.
      String sCtrlIndex = evalString(sCtrlVar, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      int iCtrlIdx = form.controls.findFieldIndex(sCtrlIndex);
      if(iCtrlIdx < 0) {
        CUtil.showAlertOnUi("Error", "Trying to dynamically access control with name \"" + sCtrlIndex + "\", but no control with that name was found!\r\n" +
            "Please contact your software vendor to solve this problem.", form, handler);
        return "";
      }
      else
        return form.controls.getControlValue(CUtil.intToString(iCtrlIdx));
    }
    else if(CUtil.startsWithIgnoreCase(expression, "VAR(")) {
      // VAR reads the global value table without script variables and the script's own copy
      // otherwise; the index must lie within that table.
      if(vars == null)
        return CDadosCarregados.variableNames[CUtil.StringToInt(CUtil.extractBetween("VAR(", expression, ")"))];
      else
        return vars.variaveisProject[CUtil.StringToInt(CUtil.extractBetween("VAR(", expression, ")"))];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DYN_VAR(")) {
      sVarName = CUtil.extractBetween("DYN_VAR(", expression, ")");
      String sVarIndex = evalString(sVarName, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // Uses the same prefix choice as the type check: the script's sub-project prefix in scripts,
      // the form default otherwise; an unknown name alerts and yields empty text.
      int iVarIdx = form.findVariableId(sVarIndex, false, (vars!=null)?vars.subProjectPrefix:form.defaultPrefix);
      if(iVarIdx < 0) {
        CUtil.showAlertOnUi("Error", "Trying to dynamically access variable with name \"" + sVarIndex + "\", but no variable with that name was found!\r\n" +
            "Please contact your software vendor to solve this problem.", form, handler);
        return "";
      }
      if(vars == null)
        return CDadosCarregados.variableNames[iVarIdx];
      else
        return vars.variaveisProject[iVarIdx];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LVAR(")) {
      // LVAR reads the form's local slot texts by index.
      return form.slotTexts[CUtil.StringToInt(CUtil.extractBetween("LVAR(", expression, ")"))];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DYN_LVAR(")) {
      String sLVarName = CUtil.extractBetween("DYN_LVAR(", expression, ")");
      String sLVarIndex = evalString(sLVarName, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      int iLVarIdx = form.findVariableId(sLVarIndex, true, (vars!=null)?vars.subProjectPrefix:form.defaultPrefix);
      if(iLVarIdx < 0) {
        CUtil.showAlertOnUi("Error", "Trying to dynamically access local variable with name \"" + sLVarIndex + "\", but no local variable with that name was found!\r\n" +
            "Please contact your software vendor to solve this problem.", form, handler);
        return "";
      }
      else
        return form.slotTexts[iLVarIdx];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "PVAR(")) {
      // PVAR splits its arguments at level 2; an empty list name reads the project's own values, a
      // named list is loaded on each call, and a list that cannot be loaded leaves the PVAR text
      // itself as the result.
      String sTokenDelim = DELIMITER + "2";
      if(depth < 10) {
        sTokenDelim += "0";
      }
      sTokenDelim += CUtil.intToString(depth);
      sExpression = CUtil.extractBetween("PVAR(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sListName = tokenizer.GetNextToken();
      String sIndex = tokenizer.GetNextToken();
      if(sListName.equals("")) {
        if(vars == null)
          return CDadosCarregados.variableNames[CUtil.StringToInt(sIndex)];
        else
          return vars.variaveisProject[CUtil.StringToInt(sIndex)];
      }
      StringArrayHolder ids = new StringArrayHolder(null);
      CDadosCarregados.loadVariableTable(sListName, ids, new StringVariableList(null));
      if(ids.values == null) {
        return expression;
      }
      return ids.values[CUtil.StringToInt(sIndex)];
    }
    else if(CUtil.startsWithIgnoreCase(expression, "RVAR(")) {
      // RVAR takes a literal 0-based index and returns empty text when no row values are given or
      // the index lies outside 0 to rowValueCount - 1.
      if(rowValues != null) {
        String sRowIndex = CUtil.extractBetween("RVAR(", expression, ")");
        int iRowIndex = CUtil.StringToInt(sRowIndex);
        if((iRowIndex >= 0) && (iRowIndex < rowValueCount)) {
          return rowValues[iRowIndex];
        }
      }
      return "";
    }
    else if(CUtil.startsWithIgnoreCase(expression, "(")) {
      // A parenthesised part is evaluated one depth deeper as a condition for type 3 (giving 1 or
      // 0), as arithmetic for type 2 and as concatenation otherwise, so the caller's type decides
      // what the same text means.
      if(type == 3) {
        boolean bRes = evalCondition(CUtil.extractBetween("(", expression, ")"), vars, depth + 1,
            items, itemCount, rowValues, rowValueCount);
        if(bRes) {
          return "1";
        }
        return "0";
      }
      else if(type == 2) {
        return evalNumeric(CUtil.extractBetween("(", expression, ")"), vars, depth + 1, 2,
            items, itemCount, rowValues, rowValueCount);
      }
      else {
        return evalString(CUtil.extractBetween("(", expression, ")"), vars, depth + 1, 1, target,
            includeTable, useMssqlLocks, projectPrefix, items, itemCount, rowValues, rowValueCount);
      }
    }
    else if(expression.indexOf('(') < 0) {
      if(expression.equalsIgnoreCase("TRUE")) {
        return "1";
      }
      else if(expression.equalsIgnoreCase("FALSE")) {
        return "0";
      }
      else if(expression.equalsIgnoreCase("YES")) {
        return "1";
      }
      else if(expression.equalsIgnoreCase("NO")) {
        return "0";
      }
      else if(expression.equalsIgnoreCase("ERRORCODE")) {
        // Error details come from the script's error state; outside a script or with no error
        // recorded, the numeric words read 0 and the text words read empty.
        ConfigValue err = (vars == null) ? null : vars.errorState;
        if(err == null) {
          return "0";
        }
        return CUtil.intToString(err.code);
      }
      else if(expression.equalsIgnoreCase("ERRORMSG")) {
        ConfigValue err = (vars == null) ? null : vars.errorState;
        if(err == null) {
          return "";
        }
        return err.label;
      }
      else if(expression.equalsIgnoreCase("IERRORCODE")) {
        ConfigValue err = (vars == null) ? null : vars.errorState;
        if(err == null) {
          return "";
        }
        return err.value;
      }
      else if(expression.equalsIgnoreCase("ERRORACTIONID")) {
        ConfigValue err = (vars == null) ? null : vars.errorState;
        if(err == null) {
          return "0";
        }
        return CUtil.intToString(err.index);
      }
      else if(expression.equalsIgnoreCase("ENTER")) {
        return "\r\n";
      }
      else if(expression.equalsIgnoreCase("PI")) {
        // PI is written with width 25 and 20 decimals.
        return CUtil.DoubleToString(CDadosCarregados.PI, 25, 20);
      }
      else if(expression.equalsIgnoreCase("CR")) {
        return String.valueOf((char) 13);
      }
      else if(expression.equalsIgnoreCase("LF")) {
        return String.valueOf((char) 10);
      }
      else if(expression.equalsIgnoreCase("TAB")) {
        return String.valueOf((char) 9);
      }
      else if(expression.equalsIgnoreCase("DQUOTE")) {
        return String.valueOf((char) 34);
      }
      else if(expression.equalsIgnoreCase("RECORDCOUNT")) {
        // The record count is read from script state and is 0 outside a script or when unset.
        IndexHolder num = (vars == null) ? null : vars.recordCount;
        if(num == null) {
          return "0";
        }
        return CUtil.intToString(num.index);
      }
      else if(expression.equalsIgnoreCase("CURRENTPLANE")) {
        return CUtil.intToString(form.columnCount);
      }
      else if(expression.equalsIgnoreCase("LASTPLANE")) {
        return CUtil.intToString(form.pendingCount2);
      }
      else if(expression.equalsIgnoreCase("KFOLDER")) {
        return CDadosCarregados.appRootPath;
      }
      else if(expression.equalsIgnoreCase("PFOLDER")) {
        return CDadosCarregados.projectDir;
      }
      else if(expression.equalsIgnoreCase("SDFOLDER")) {
        // The folder words return absolute paths from the platform: shared external storage, the
        // app's external files folder, the public downloads folder and the app cache folder.
        File f = Environment.getExternalStorageDirectory();
        return f.getAbsolutePath();
      }
      else if(expression.equalsIgnoreCase("PSDFOLDER")) {
        File f = form.getExternalFilesDir(null);
        return f.getAbsolutePath();
      }
      else if(expression.equalsIgnoreCase("DFOLDER")) {
        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return f.getAbsolutePath();
      }
      else if(expression.equalsIgnoreCase("TFOLDER")) {
        File rootDir = form.getCacheDir();
        return rootDir.getAbsolutePath();
      }
      else if(expression.equalsIgnoreCase("TSEPARATOR")) {
        return CDadosCarregados.thousandsSeparator;
      }
      else if(expression.equalsIgnoreCase("DSEPARATOR")) {
        return CDadosCarregados.decimalSeparator;
      }
      else if(expression.equalsIgnoreCase("CCY_DPLACES")) {
        return CUtil.intToString(CDadosCarregados.decimalPlaces);
      }
      else if(expression.equalsIgnoreCase("CCY_SYMBOL")) {
        return CDadosCarregados.currencySymbol;
      }
      else if(expression.equalsIgnoreCase("COMMANDLINE")) {
        return CDadosCarregados.commandLine;
      }
      else if(expression.equalsIgnoreCase("KEYPRESSED")) {
        return CUtil.intToString(CDadosCarregados.lastKeyCode);
      }
      else if(expression.equalsIgnoreCase("CLICKEDCOLUMN")) {
        return CUtil.intToString(CDadosCarregados.clickedColumn);
      }
      else if(expression.equalsIgnoreCase("PRJ_VERSION")) {
        String sVer;
        // Project and database versions are read through a fresh query object whose result is
        // freed before returning.
        DbQuery2 m_pset = new DbQuery2(CDadosCarregados.mainDb);
        sVer = CUtil.getProjectProperty(m_pset, "PRJ_VERSION", null);
        m_pset.freeResult();
        return sVer;
      }
      else if(expression.equalsIgnoreCase("PRJ_NAME")) {
        return CDadosCarregados.projectName;
      }
      else if(expression.equalsIgnoreCase("DB_VERSION")) {
        String sVer;
        DbQuery2 m_pset = new DbQuery2(CDadosCarregados.mainDb);
        sVer = CUtil.getProjectProperty(m_pset, "DB_VERSION", null);
        m_pset.freeResult();
        return sVer;
      }
      else if(expression.equalsIgnoreCase("K_VERSION")) {
        return "V5.0.0 2021-10-01";
      }
      else if(expression.equalsIgnoreCase("K_SIMULATOR")) {
        return "0";
      }
    }
    // Function arguments are split on level 2 at the current depth, e.g. the suffix 201 at depth
    // 1; arguments of nested calls carry a deeper suffix and so stay inside one argument.
    String sTokenDelim;
    if(depth < 10) {
      sTokenDelim = DELIMITER + "2" + "0" + CUtil.intToString(depth);
    }
    else {
      sTokenDelim = DELIMITER + "2" + CUtil.intToString(depth);
    }
    if(CUtil.startsWithIgnoreCase(expression, "FIELD(")) {
      // FIELD arguments are table and field names taken literally, not evaluated; the table is
      // added to the target's FROM list before the reference text is returned.
      sExpression = CUtil.extractBetween("FIELD(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String table = tokenizer.GetNextToken();
      String field = tokenizer.GetNextToken();
      AppendFromTable(target, table, includeTable, useMssqlLocks, projectPrefix);
      if(includeTable) {
        return projectPrefix + "\"" + table + "\"" + "." + "\"" + field + "\"";
      }
      else {
        return projectPrefix + table + "." + field;
      }
    }
    else if(CUtil.startsWithIgnoreCase(expression, "COL_EXPORT(")) {
      // COL_EXPORT needs column data; without it, or with a column outside 1 to itemCount, the
      // result is empty. Column and row are both 1-based and are shifted down by one before the
      // lookup.
      if(items == null) {
        return "";
      }
      sExpression = CUtil.extractBetween("COL_EXPORT(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sColIndex = tokenizer.GetNextToken();
      int iCol = CUtil.StringToInt(sColIndex);
      String sRow = tokenizer.GetNextToken();
      int iRow = CUtil.StringToInt(sRow);
      if((iCol < 1) || (iCol > itemCount)) {
        return "";
      }
      return CUtil.getRecordValue(items[iCol - 1], iRow - 1);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LEFT(")) {
      // LEFT evaluates its text as a string and its count as a number, truncated to an int.
      sExpression = CUtil.extractBetween("LEFT(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalString(sValue, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sCount = tokenizer.GetNextToken();
      sCount = evalNumeric(sCount, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.leftSubstring(sValue, CUtil.StringToInt(sCount));
    }
    else if(CUtil.startsWithIgnoreCase(expression, "MID(")) {
      sExpression = CUtil.extractBetween("MID(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalString(sValue, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sStart = tokenizer.GetNextToken();
      sStart = evalNumeric(sStart, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      String sCount = tokenizer.GetNextToken();
      sCount = evalNumeric(sCount, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      // MID takes a 1-based start, shifted to 0-based and clamped at 0; a negative count takes
      // everything from the start, so MID("abcdef", 2, 3) gives bcd and MID("abcdef", 2, -1) gives
      // bcdef.
      int iStart = CUtil.StringToInt(sStart);
      iStart--;
      if(iStart < 0)
        iStart = 0;
      int iCount = CUtil.StringToInt(sCount);
      if(iCount < 0) {
        return CUtil.rightSubstring(sValue, iStart);
      }
      else {
        return CUtil.substring(sValue, iStart, iCount);
      }
    }
    else if(CUtil.startsWithIgnoreCase(expression, "RIGHT(")) {
      sExpression = CUtil.extractBetween("RIGHT(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalString(sValue, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sCount = tokenizer.GetNextToken();
      sCount = evalNumeric(sCount, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.rightChars(sValue, CUtil.StringToInt(sCount));
    }
    else if(CUtil.startsWithIgnoreCase(expression, "REPLACE(")) {
      sExpression = CUtil.extractBetween("REPLACE(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sSource = tokenizer.GetNextToken();
      sSource = evalString(sSource, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sOldPart = tokenizer.GetNextToken();
      sOldPart = evalString(sOldPart, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sNewPart = tokenizer.GetNextToken();
      sNewPart = evalString(sNewPart, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // String.replace with an empty target would insert the new text between every character, so
      // an empty search text returns the source unchanged; the one-character branches give the
      // same result as the general replace.
      if(sOldPart.length() == 0) {
        return sSource;
      }
      if(sOldPart.length() == 1) {
        if(sNewPart.equals("")) {
          return sSource.replace(CUtil.leftSubstring(sOldPart, 1), "");
        }
        else if(sNewPart.length() == 1) {
          return sSource.replace(sOldPart.charAt(0), sNewPart.charAt(0));
        }
        else {
          return sSource.replace(sOldPart, sNewPart);
        }
      }
      else {
        return sSource.replace(sOldPart, sNewPart);
      }
    }
    else if(CUtil.startsWithIgnoreCase(expression, "UPPERCASE(")) {
      sExpression = CUtil.extractBetween("UPPERCASE(", expression, ")");
      return evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount).toUpperCase();
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LOWERCASE(")) {
      sExpression = CUtil.extractBetween("LOWERCASE(", expression, ")");
      return evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount).toLowerCase();
    }
    else if(CUtil.startsWithIgnoreCase(expression, "EXTRACTSTRING(")) {
      // EXTRACTSTRING takes a 1-based position, turned into a 0-based index before the split; an
      // empty delimiter falls back to a single space.
      sExpression = CUtil.extractBetween("EXTRACTSTRING(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalString(sValue, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sRow = tokenizer.GetNextToken();
      sRow = evalNumeric(sRow, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      String sDelimiter = tokenizer.GetNextToken();
      sDelimiter = evalString(sDelimiter, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      if(sValue == null) {
        return "";
      }
      if((sDelimiter == null) || (sDelimiter.equals(""))) {
        sDelimiter = " ";
      }
      return CUtil.getFieldBySeparator(sValue, CUtil.StringToInt(sRow) - 1, sDelimiter);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "SETSTRING(")) {
      // SETSTRING takes the same text, position and delimiter as EXTRACTSTRING, with the same
      // 1-based position and space default, plus the value to store.
      sExpression = CUtil.extractBetween("SETSTRING(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalString(sValue, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sRow = tokenizer.GetNextToken();
      sRow = evalNumeric(sRow, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      String sDelimiter = tokenizer.GetNextToken();
      sDelimiter = evalString(sDelimiter, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sToSet = tokenizer.GetNextToken();
      sToSet = evalString(sToSet, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      if(sValue == null) {
        return "";
      }
      if((sDelimiter == null) || (sDelimiter.equals(""))) {
        sDelimiter = " ";
      }
      return CUtil.padWithSeparator(sValue, CUtil.StringToInt(sRow) - 1, sDelimiter, sToSet);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "STRINGCOUNT(")) {
      sExpression = CUtil.extractBetween("STRINGCOUNT(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalString(sValue, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sToCount = tokenizer.GetNextToken();
      sToCount = evalString(sToCount, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // Both arguments are evaluated as text before counting occurrences of the second in the
      // first.
      int i = CUtil.countSubstring(sValue, sToCount);
      return CUtil.intToString(i);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "COMPLETE(")) {
      sExpression = CUtil.extractBetween("COMPLETE(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalString(sValue, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sFill = tokenizer.GetNextToken();
      sFill = evalString(sFill, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sLen = tokenizer.GetNextToken();
      sLen = evalNumeric(sLen, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);

      boolean left = false;
      boolean right = true;

      // The optional fourth and fifth arguments choose the side: without a fourth argument the
      // text is padded on the right, otherwise each is read as a number where nonzero means on.
      String sAux = tokenizer.GetNextToken();
      if(sAux.equals("")) {
        left = false;
        right = true;
      }
      else {
        left = (CUtil.StringToInt(evalNumeric(sAux, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount)) != 0);
        sAux = tokenizer.GetNextToken();
        right = (CUtil.StringToInt(evalNumeric(sAux, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount)) != 0);
      }

      // An empty fill falls back to a space; an empty fill would never lengthen the text and the
      // padding loops would not end.
      if(sFill.length() == 0) {
        sFill = " ";
      }
      // Text already at or beyond the target length is returned whole, never cut.
      if(sValue.length() >= CUtil.StringToInt(sLen)) {
        return sValue;
      }
      // Left-only padding: value 7, fill 0 and length 3 give 007.
      if(left && !right) { // fills left side.
        while(sValue.length() < CUtil.StringToInt(sLen)) {
          sValue = sFill + sValue;
        }
      }
      else if(!left && right) { // fills right side.
        while(sValue.length() < CUtil.StringToInt(sLen)) {
          sValue += sFill;
        }
      }
      else if(right && left) {
        // With both sides on, the fill alternates left then right, checking after the left step;
        // e.g. x with fill ab and length 4 grows to abx, then abxab, and is cut to abxa. With both
        // flags off nothing is added.
        while(sValue.length() < CUtil.StringToInt(sLen)) {
          sValue = sFill + sValue;
          if(sValue.length() >= CUtil.StringToInt(sLen)) { // stops once the left fill reaches the length.
            break;
          }
          sValue += sFill;
        }
      }
      // The cut to the target length matters when a multi-character fill overshoots.
      return CUtil.leftSubstring(sValue, CUtil.StringToInt(sLen));
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TRIM(")) {
      sExpression = CUtil.extractBetween("TRIM(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalString(sValue, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sAux = tokenizer.GetNextToken();
      sAux = evalString(sAux, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // The second argument enables trimming of leading blanks and the third of trailing ones;
      // each is on only for TRUE, YES (any case) or exactly 1.
      if(sAux.equalsIgnoreCase("TRUE") || sAux.equalsIgnoreCase("YES") || sAux.equals("1"))
        sValue = CUtil.trimLeading(sValue);
      sAux = tokenizer.GetNextToken();
      sAux = evalString(sAux, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      if(sAux.equalsIgnoreCase("TRUE") || sAux.equalsIgnoreCase("YES") || sAux.equals("1"))
        sValue = CUtil.trimTrailing(sValue);
      return sValue;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "YEAR(")) {
      sExpression = CUtil.extractBetween("YEAR(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalString(sValue, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sType = tokenizer.GetNextToken();
      sType = evalNumeric(sType, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      // Dates are normalized and then read by position: year in characters 0 to 3, month 4 to 5,
      // day 6 to 7. The second argument is the number of year digits wanted, so YEAR(d, 2) starts
      // at index 2 and returns the last two digits, while YEAR(d, 4) returns all four.
      sValue = CUtil.normalizeDate(sValue);
      int iPos = 4 - CUtil.StringToInt(sType);
      return CUtil.substring(sValue, iPos, CUtil.StringToInt(sType));
    }
    else if(CUtil.startsWithIgnoreCase(expression, "MONTH(")) {
      sExpression = CUtil.extractBetween("MONTH(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.normalizeDate(sOut);
      // The month is returned as two digits with any leading zero kept.
      sOut = CUtil.substring(sOut, 4, 2);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DAY(")) {
      sExpression = CUtil.extractBetween("DAY(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.normalizeDate(sOut);
      sOut = CUtil.substring(sOut, 6, 2);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "WDAY(")) {
      sExpression = CUtil.extractBetween("WDAY(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.normalizeDate(sOut);
      int iRes = CUtil.dayOfWeek(sOut);
      sOut = CUtil.intToString(iRes);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "WNUMBER(")) {
      sExpression = CUtil.extractBetween("WNUMBER(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.normalizeDate(sOut);
      int iRes = CUtil.calculateWeekNumber(sOut);
      sOut = CUtil.intToString(iRes);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ADDDAYS(")) {
      sExpression = CUtil.extractBetween("ADDDAYS(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalString(sValue, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sCorr = tokenizer.GetNextToken();
      sCorr = evalNumeric(sCorr, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      sValue = CUtil.normalizeDate(sValue);
      // The day count is truncated to an int; SUBDAYS below passes the same count negated.
      sOut = CUtil.addDaysToDate(sValue, CUtil.StringToInt(sCorr));
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "SUBDAYS(")) {
      sExpression = CUtil.extractBetween("SUBDAYS(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalString(sValue, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sCorr = tokenizer.GetNextToken();
      sCorr = evalNumeric(sCorr, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      sValue = CUtil.normalizeDate(sValue);
      sOut = CUtil.addDaysToDate(sValue, CUtil.StringToInt(sCorr) * -1);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DATEDIFF(")) {
      sExpression = CUtil.extractBetween("DATEDIFF(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue1 = tokenizer.GetNextToken();
      sValue1 = evalString(sValue1, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sValue2 = tokenizer.GetNextToken();
      sValue2 = evalString(sValue2, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sValue1 = CUtil.normalizeDate(sValue1);
      sValue2 = CUtil.normalizeDate(sValue2);
      sOut = CUtil.dateDiffDays(sValue1, sValue2);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "JULIAN(")) {
      sExpression = CUtil.extractBetween("JULIAN(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.normalizeDate(sOut);
      int iRes = CUtil.dayOfYearFromDate(sOut);
      sOut = CUtil.intToString(iRes);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DATESYS()")) {
      TextValue sDate = new TextValue("");
      CUtil.fillCurrentDateTime(sDate, null);
      return sDate.text;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DATETIMEDIFF(")) {
      sExpression = CUtil.extractBetween("DATETIMEDIFF(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue1 = tokenizer.GetNextToken();
      sValue1 = evalString(sValue1, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sValue2 = tokenizer.GetNextToken();
      sValue2 = evalString(sValue2, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sSpec = tokenizer.GetNextToken();
      sSpec = evalString(sSpec, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // Each stamp is split into an 8-character date and a 6-character time, both normalized, then
      // read back by position into a Calendar in the device's default time zone with milliseconds
      // cleared, so any millisecond digits are ignored.
      sValue1 = CUtil.normalizeDate(CUtil.leftSubstring(sValue1, 8)) + CUtil.normalizeTime6(CUtil.substring(sValue1, 8, 6));
      sValue2 = CUtil.normalizeDate(CUtil.leftSubstring(sValue2, 8)) + CUtil.normalizeTime6(CUtil.substring(sValue2, 8, 6));
      Calendar cal1 = Calendar.getInstance();
      int iYear = CUtil.StringToInt(CUtil.leftSubstring(sValue1, 4));
      int iMonth = CUtil.StringToInt(CUtil.substring(sValue1, 4, 2));
      int iDay = CUtil.StringToInt(CUtil.substring(sValue1, 6, 2));
      int iHour = CUtil.StringToInt(CUtil.substring(sValue1, 8, 2));
      int iMin = CUtil.StringToInt(CUtil.substring(sValue1, 10, 2));
      int iSec = CUtil.StringToInt(CUtil.substring(sValue1, 12, 2));
      // Calendar months are 0-based, hence the month minus one.
      cal1.set(iYear, iMonth - 1, iDay, iHour, iMin, iSec);
      cal1.set(Calendar.MILLISECOND, 0);
      Calendar cal2 = Calendar.getInstance();
      iYear = CUtil.StringToInt(CUtil.leftSubstring(sValue2, 4));
      iMonth = CUtil.StringToInt(CUtil.substring(sValue2, 4, 2));
      iDay = CUtil.StringToInt(CUtil.substring(sValue2, 6, 2));
      iHour = CUtil.StringToInt(CUtil.substring(sValue2, 8, 2));
      iMin = CUtil.StringToInt(CUtil.substring(sValue2, 10, 2));
      iSec = CUtil.StringToInt(CUtil.substring(sValue2, 12, 2));
      cal2.set(iYear, iMonth - 1, iDay, iHour, iMin, iSec);
      cal2.set(Calendar.MILLISECOND, 0);
      long diff = 0; // In milliseconds
      // The difference is taken as an absolute value, so argument order does not matter.
      if(cal1.after(cal2)) {
        diff = cal1.getTimeInMillis() - cal2.getTimeInMillis();
      }
      else {
        diff = cal2.getTimeInMillis() - cal1.getTimeInMillis();
      }
      // S, M/MM/MI, H and D give whole units, truncated; here M means minutes, not months.
      if(sSpec.equalsIgnoreCase("S") || sSpec.equalsIgnoreCase("SS")) {
        diff = diff / 1000; // Seconds
        return CUtil.LongToString(diff);
      }
      else if(sSpec.equalsIgnoreCase("M") || sSpec.equalsIgnoreCase("MM")
          || sSpec.equalsIgnoreCase("MI")) {
        diff = diff / 1000 / 60; // Minutes
        return CUtil.LongToString(diff);
      }
      else if(sSpec.equalsIgnoreCase("H") || sSpec.equalsIgnoreCase("HH")) {
        diff = diff / 1000 / 60 / 60; // Hours
        return CUtil.LongToString(diff);
      }
      else if(sSpec.equalsIgnoreCase("D") || sSpec.equalsIgnoreCase("DD")) {
        diff = diff / 1000 / 60 / 60 / 24; // Days
        return CUtil.LongToString(diff);
      }
      else if(sSpec.equalsIgnoreCase("TIME") || sSpec.equalsIgnoreCase("HHMMSS")) {
        // TIME splits the span into total hours, then minutes and seconds: 90061000 ms gives 25
        // hours, 1 minute and 1 second, written as 250101.
        long lHours = diff / 3600000L; // Total hours.
        diff = diff - lHours * 1000L * 60L * 60L; // Removes the hours.
        long lMinutes = diff / 60000L; // Minutes left.
        long lSeconds = (diff - lMinutes * 1000L * 60L) / 1000L; // Seconds left.
        sOut = CUtil.zeroPad((int) lHours, 2);
        sOut += CUtil.zeroPad((int) lMinutes, 2);
        sOut += CUtil.zeroPad((int) lSeconds, 2);
      }
      else {
        // Any other spec gives days, hours, minutes and seconds as two digits each, so the same
        // 90061000 ms gives 01010101.
        long lDays = diff / 86400000L; // Total days.
        diff = diff - lDays * 1000L * 60L * 60L * 24L; // Removes the days.
        long lHours = diff / 3600000L; // Hours left.
        diff = diff - lHours * 1000L * 60L * 60L; // Removes the hours.
        long lMinutes = diff / 60000L; // Minutes left.
        long lSeconds = (diff - lMinutes * 1000L * 60L) / 1000L; // Seconds left.
        sOut = CUtil.zeroPad((int) lDays, 2);
        sOut += CUtil.zeroPad((int) lHours, 2);
        sOut += CUtil.zeroPad((int) lMinutes, 2);
        sOut += CUtil.zeroPad((int) lSeconds, 2);
      }
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DATETIMEADD(") || CUtil.startsWithIgnoreCase(expression, "DATETIMESUB(")) {
      // One branch serves both functions; the first twelve characters decide whether the amount is
      // added or subtracted.
      boolean add = true;
      if(CUtil.leftSubstring(expression, 12).equalsIgnoreCase("DATETIMEADD(")) {
        add = true;
        sExpression = CUtil.extractBetween("DATETIMEADD(", expression, ")");
      }
      else {
        add = false;
        sExpression = CUtil.extractBetween("DATETIMESUB(", expression, ")");
      }
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue1 = tokenizer.GetNextToken();
      sValue1 = evalString(sValue1, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sSpec = tokenizer.GetNextToken();
      sSpec = evalString(sSpec, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sValue2 = tokenizer.GetNextToken();
      sValue2 = evalString(sValue2, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // Characters 14 to 16 of the start stamp are set aside as milliseconds, padded to three
      // digits and appended unchanged to the result; the arithmetic itself works in whole seconds.
      String sMs = CUtil.substring(sValue1, 14, 3);
      sMs = CUtil.zeroPadString(sMs, 3);
      sValue1 = CUtil.normalizeDate(CUtil.leftSubstring(sValue1, 8)) + CUtil.normalizeTime6(CUtil.substring(sValue1, 8, 6));
      Calendar cal = Calendar.getInstance();
      int iYear = CUtil.StringToInt(CUtil.leftSubstring(sValue1, 4));
      int iMonth = CUtil.StringToInt(CUtil.substring(sValue1, 4, 2));
      int iDay = CUtil.StringToInt(CUtil.substring(sValue1, 6, 2));
      int iHour = CUtil.StringToInt(CUtil.substring(sValue1, 8, 2));
      int iMin = CUtil.StringToInt(CUtil.substring(sValue1, 10, 2));
      int iSec = CUtil.StringToInt(CUtil.substring(sValue1, 12, 2));
      cal.set(iYear, iMonth - 1, iDay, iHour, iMin, iSec);
      cal.set(Calendar.MILLISECOND, 0);
      // The amount is built in milliseconds with long arithmetic, since each product starts from a
      // long.
      long toAdd = 0; // In milliseconds
      if(sSpec.equalsIgnoreCase("S") || sSpec.equalsIgnoreCase("SS")) {
        toAdd = CUtil.StringToLong(sValue2) * 1000;
      }
      else if(sSpec.equalsIgnoreCase("M") || sSpec.equalsIgnoreCase("MM")
          || sSpec.equalsIgnoreCase("MI")) {
        toAdd = CUtil.StringToLong(sValue2) * 1000 * 60;
      }
      else if(sSpec.equalsIgnoreCase("H") || sSpec.equalsIgnoreCase("HH")) {
        toAdd = CUtil.StringToLong(sValue2) * 1000 * 60 * 60;
      }
      else if(sSpec.equalsIgnoreCase("D") || sSpec.equalsIgnoreCase("DD")) {
        toAdd = CUtil.StringToLong(sValue2) * 1000 * 60 * 60 * 24;
      }
      else if(sSpec.equalsIgnoreCase("TIME") || sSpec.equalsIgnoreCase("HHMMSS")) {
        // TIME reads the amount as HHMMSS, so 013000 shifts by 1 hour 30 minutes.
        toAdd = CUtil.StringToLong(CUtil.leftSubstring(sValue2, 2)) * 60 * 60 * 1000
            + CUtil.StringToLong(CUtil.substring(sValue2, 2, 2)) * 60 * 1000
            + CUtil.StringToLong(CUtil.substring(sValue2, 4, 2)) * 1000;
      }
      else {
        // Any other spec reads the amount as DDHHMMSS, two digits of days followed by a six-digit
        // time, so 01023000 is 1 day, 2 hours and 30 minutes.
        String sTime = CUtil.substring(sValue2, 2, 6);
        toAdd = CUtil.StringToLong(CUtil.leftSubstring(sValue2, 2)) * 24 * 60 * 60 * 1000
            + CUtil.StringToLong(CUtil.leftSubstring(sTime, 2)) * 60 * 60 * 1000
            + CUtil.StringToLong(CUtil.substring(sTime, 2, 2)) * 60 * 1000
            + CUtil.StringToLong(CUtil.substring(sTime, 4, 2)) * 1000;
      }
      if(add)
        cal.setTimeInMillis(cal.getTimeInMillis() + toAdd);
      else
        cal.setTimeInMillis(cal.getTimeInMillis() - toAdd);
      sOut = CUtil.formatDateTimeStamp(cal, false);
      sOut += sMs;
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TIMEDIFF(")) {
      sExpression = CUtil.extractBetween("TIMEDIFF(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue1 = tokenizer.GetNextToken();
      sValue1 = evalString(sValue1, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sValue2 = tokenizer.GetNextToken();
      sValue2 = evalString(sValue2, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // Both times are normalized to six digits, HHMMSS, and swapped when needed so the later one
      // comes first; with fixed-width digits, text order matches time order.
      sValue1 = CUtil.normalizeTime6(sValue1);
      sValue2 = CUtil.normalizeTime6(sValue2);
      if(sValue1.compareTo(sValue2) < 0) {
        String sAux = sValue1;
        sValue1 = sValue2;
        sValue2 = sAux;
      }
      sOut = CUtil.timeDifference(sValue1, sValue2);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "HOUR(")) {
      sExpression = CUtil.extractBetween("HOUR(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.normalizeTime6(sOut);
      // Hour, minute and second are read from positions 0, 2 and 4 of the normalized six-digit
      // time.
      sOut = CUtil.leftSubstring(sOut, 2);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "MINUTE(")) {
      sExpression = CUtil.extractBetween("MINUTE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.normalizeTime6(sOut);
      sOut = CUtil.substring(sOut, 2, 2);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "SECOND(")) {
      sExpression = CUtil.extractBetween("SECOND(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.normalizeTime6(sOut);
      sOut = CUtil.substring(sOut, 4, 2);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TIMESYS()")) {
      TextValue sHour = new TextValue("");
      CUtil.fillCurrentDateTime(null, sHour);
      return sHour.text;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "UTCTOLOCALTIME(")) {
      sExpression = CUtil.extractBetween("UTCTOLOCALTIME(", expression, ")");
      sExpression = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // The input is read as an 8-character date, a 6-character time and up to three trailing
      // millisecond characters, which are copied unchanged after the converted date and time;
      // LOCALTOUTCTIME below uses the same layout.
      String sPDate = CUtil.leftSubstring(sExpression, 8);
      String sPTime = CUtil.substring(sExpression, 8, 6);
      TextValue sLDate = new TextValue("");
      TextValue sLTime = new TextValue("");
      CUtil.parseDateTimeGmt(sPDate, sPTime, sLDate, sLTime);
      sOut = sLDate.text + sLTime.text;
      sOut += CUtil.substring(sExpression, 14, 3);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LOCALTOUTCTIME(")) {
      sExpression = CUtil.extractBetween("LOCALTOUTCTIME(", expression, ")");
      sExpression = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sPDate = CUtil.leftSubstring(sExpression, 8);
      String sPTime = CUtil.substring(sExpression, 8, 6);
      TextValue sLDate = new TextValue("");
      TextValue sLTime = new TextValue("");
      CUtil.parseDateTimeStrings(sPDate, sPTime, sLDate, sLTime);
      sOut = sLDate.text + sLTime.text;
      sOut += CUtil.substring(sExpression, 14, 3);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TICKCOUNT()")) {
      return CUtil.LongToString((CUtil.uptimeMillis()));
    }
    else if(CUtil.startsWithIgnoreCase(expression, "GETGUID()")) {
      return CUtil.randomUuid();
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ROUND(")) {
      sExpression = CUtil.extractBetween("ROUND(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalNumeric(sValue, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      String sDecimals = tokenizer.GetNextToken();
      sDecimals = evalNumeric(sDecimals, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      // Value and decimal count are both evaluated as numbers, and the result is written by
      // DoubleToString with width 25 and the requested decimals.
      return CUtil.DoubleToString(CUtil.StringToDouble(sValue), 25, CUtil.StringToInt(sDecimals));
    }
    else if(CUtil.startsWithIgnoreCase(expression, "FLOOR(")) {
      sExpression = CUtil.extractBetween("FLOOR(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      // FLOOR and CEILING write their result with no decimals.
      return CUtil.DoubleToString(Math.floor(CUtil.StringToDouble(sParam)), 25, 0);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "CEILING(")) {
      sExpression = CUtil.extractBetween("CEILING(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.DoubleToString(Math.ceil(CUtil.StringToDouble(sParam)), 25, 0);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DECPART(")) {
      sExpression = CUtil.extractBetween("DECPART(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sNum = tokenizer.GetNextToken();
      sNum = evalNumeric(sNum, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      sOut = "";
      // DECPART works on the number's text: it returns the characters after the first dot, or 0
      // when there is no dot or nothing follows it, so 3.25 gives 25 and -3.25 also gives 25.
      int iPos = sNum.indexOf('.');
      if(iPos < 0) {
        sOut = "0";
      }
      else {
        iPos++;
        sOut = CUtil.rightSubstring(sNum, iPos);
      }
      if(sOut.equals("")) {
        sOut = "0";
      }
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "INTPART(")) {
      sExpression = CUtil.extractBetween("INTPART(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sNum = tokenizer.GetNextToken();
      sNum = evalNumeric(sNum, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      sOut = "";
      // INTPART keeps the text before the first dot, sign included, so -3.25 gives -3; an empty
      // part, as from .5, becomes 0.
      int iPos = sNum.indexOf('.');
      if(iPos < 0) {
        sOut = sNum;
      }
      else {
        sOut = CUtil.leftSubstring(sNum, iPos);
      }
      if(sOut.equals("")) {
        sOut = "0";
      }
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "POWER(")) {
      sExpression = CUtil.extractBetween("POWER(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalNumeric(sValue, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      String sCorr = tokenizer.GetNextToken();
      sCorr = evalNumeric(sCorr, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.DoubleToString(Math.pow(CUtil.StringToDouble(sValue), CUtil.StringToDouble(sCorr)), 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "NROOT(")) {
      sExpression = CUtil.extractBetween("NROOT(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sValue = tokenizer.GetNextToken();
      sValue = evalNumeric(sValue, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      String sCorr = tokenizer.GetNextToken();
      sCorr = evalNumeric(sCorr, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      double dfValue = CUtil.StringToDouble(sValue);
      // The root degree is truncated to an int.
      int iVal = CUtil.StringToInt(sCorr);
      double dfRes = CUtil.nthRoot(dfValue, iVal);
      return CUtil.DoubleToString(dfRes, 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "EXP(")) {
      sExpression = CUtil.extractBetween("EXP(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.DoubleToString(Math.exp(CUtil.StringToDouble(sParam)), 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LOG(")) {
      sExpression = CUtil.extractBetween("LOG(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.DoubleToString(Math.log(CUtil.StringToDouble(sParam)), 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LOG10(")) {
      sExpression = CUtil.extractBetween("LOG10(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.DoubleToString(Math.log10(CUtil.StringToDouble(sParam)), 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "COS(")) {
      sExpression = CUtil.extractBetween("COS(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.DoubleToString(Math.cos(CUtil.StringToDouble(sParam)), 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "SIN(")) {
      sExpression = CUtil.extractBetween("SIN(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.DoubleToString(Math.sin(CUtil.StringToDouble(sParam)), 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TAN(")) {
      sExpression = CUtil.extractBetween("TAN(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.DoubleToString(Math.tan(CUtil.StringToDouble(sParam)), 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ACOS(")) {
      sExpression = CUtil.extractBetween("ACOS(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.DoubleToString(Math.acos(CUtil.StringToDouble(sParam)), 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ASIN(")) {
      sExpression = CUtil.extractBetween("ASIN(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.DoubleToString(Math.asin(CUtil.StringToDouble(sParam)), 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ATAN(")) {
      sExpression = CUtil.extractBetween("ATAN(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      return CUtil.DoubleToString(Math.atan(CUtil.StringToDouble(sParam)), 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ABS(")) {
      sExpression = CUtil.extractBetween("ABS(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      double dfVal = CUtil.StringToDouble(sParam);
      return CUtil.DoubleToString(((dfVal < 0) ? -1 * dfVal : dfVal), 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DEGREETORADIAN(")) {
      double dfVal;
      sExpression = CUtil.extractBetween("DEGREETORADIAN(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      dfVal = CUtil.StringToDouble(sParam);
      // Uses the PI value held in CDadosCarregados, the same one the PI word returns.
      dfVal = dfVal * CDadosCarregados.PI / (double) 180;
      return CUtil.DoubleToString(dfVal, 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "RADIANTODEGREE(")) {
      double dfVal;
      sExpression = CUtil.extractBetween("RADIANTODEGREE(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sParam = tokenizer.GetNextToken();
      sParam = evalNumeric(sParam, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      dfVal = CUtil.StringToDouble(sParam);
      dfVal = dfVal * 180 / (double) CDadosCarregados.PI;
      return CUtil.DoubleToString(dfVal, 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "RANDOM(")) {
      sExpression = CUtil.extractBetween("RANDOM(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sMin = tokenizer.GetNextToken();
      sMin = evalNumeric(sMin, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      String sMax = tokenizer.GetNextToken();
      sMax = evalNumeric(sMax, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      // Both bounds are evaluated as numbers and passed on as longs.
      return CUtil.LongToString(CUtil.randomLong(CUtil.StringToLong(sMin), CUtil.StringToLong(sMax)));
    }
    else if(CUtil.startsWithIgnoreCase(expression, "SUM(")) {
      sExpression = CUtil.extractBetween("SUM(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      // SUM expects its first argument written as CTRL(name) and its second as COL_IND(expr); the
      // control name is unwrapped but not evaluated, while the column expression is evaluated as a
      // number.
      String sCtrl = tokenizer.GetNextToken();
      String sColumn = tokenizer.GetNextToken();
      sColumn = CUtil.extractBetween("COL_IND(", sColumn, ")");
      sColumn = evalNumeric(sColumn, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      sCtrl = CUtil.extractBetween("CTRL(", sCtrl, ")");
      double dfSum = form.sumColumn(sCtrl, CUtil.StringToInt(sColumn));
      return CUtil.DoubleToString(dfSum, 25, 10);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LENGTH(")) {
      sExpression = CUtil.extractBetween("LENGTH(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // The length counts UTF-16 code units of the evaluated text.
      return CUtil.intToString((sOut.length()));
    }
    else if(CUtil.startsWithIgnoreCase(expression, "FIND(")) {
      sExpression = CUtil.extractBetween("FIND(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sSource = tokenizer.GetNextToken();
      sSource = evalString(sSource, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sToFind = tokenizer.GetNextToken();
      sToFind = evalString(sToFind, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sInitialPos = tokenizer.GetNextToken();
      sInitialPos = evalNumeric(sInitialPos, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      // FIND returns a 1-based position, or 0 for an empty source, a start past the end or no
      // match. The start is 1-based and clamped to 1, so FIND("banana", "an", 3) searches from
      // index 2, finds index 3 and returns 4.
      if(sSource.length() <= 0) {
        return "0";
      }
      int iPos = CUtil.StringToInt(sInitialPos);
      if(iPos > sSource.length()) {
        return "0";
      }
      if(iPos < 1) {
        iPos = 1;
      }
      // A search text made of the single character 0 is looked up as a character.
      if((sToFind.length() == 1) && (sToFind.charAt(0) == '\0')) {
        return CUtil.intToString(sSource.indexOf(0, iPos - 1) + 1);
      }
      // An empty search text returns 0 rather than the start position indexOf would report.
      if(sToFind.equals("")) {
        return "0";
      }
      iPos = sSource.indexOf(sToFind, iPos - 1);
      iPos++;
      return CUtil.intToString(iPos);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "CHARACT(")) {
      sExpression = CUtil.extractBetween("CHARACT(", expression, ")");
      String sParam = evalNumeric(sExpression, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      int iChar = CUtil.StringToInt(sParam);
      // Codes outside 0 to 255 become character 0.
      if((iChar < 0) || (iChar > 255)) {
        iChar = 0;
      }
      return String.valueOf((char) iChar);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ASCII(")) {
      sExpression = CUtil.extractBetween("ASCII(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sChar = "";
      // Returns the code of the first character, so A gives 65, or 0 for empty text.
      if(sOut.length() <= 0) {
        sChar = "0";
      }
      else {
        sChar = CUtil.intToString((sOut.charAt(0)));
      }
      return sChar;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "HEXTOSTRING(")) {
      sExpression = CUtil.extractBetween("HEXTOSTRING(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.hexToString(sOut, false);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "STRINGTOHEX(")) {
      sExpression = CUtil.extractBetween("STRINGTOHEX(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.toHexUtf16(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "HEXTODECIMAL(")) {
      sExpression = CUtil.extractBetween("HEXTODECIMAL(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.LongToString((CUtil.parseHexLong(sOut)));
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DECIMALTOHEX(")) {
      sExpression = CUtil.extractBetween("DECIMALTOHEX(", expression, ")");
      sOut = evalNumeric(sExpression, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.toHex2(CUtil.StringToLong(sOut));
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BINTODECIMAL(")) {
      sExpression = CUtil.extractBetween("BINTODECIMAL(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.LongToString((CUtil.parseBinaryLong(sOut)));
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DECIMALTOBIN(")) {
      sExpression = CUtil.extractBetween("DECIMALTOBIN(", expression, ")");
      sOut = evalNumeric(sExpression, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.longToBinary(CUtil.StringToInt(sOut));
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BINTOHEX(")) {
      sExpression = CUtil.extractBetween("BINTOHEX(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.binaryToHex(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "HEXTOBIN(")) {
      sExpression = CUtil.extractBetween("HEXTOBIN(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.hexToBinary(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BITAND(")) {
      sExpression = CUtil.extractBetween("BITAND(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sExpr1 = tokenizer.GetNextToken();
      sExpr1 = evalNumeric(sExpr1, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      int iExpr1 = CUtil.StringToInt(sExpr1);
      String sExpr2 = tokenizer.GetNextToken();
      sExpr2 = evalNumeric(sExpr2, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      int iExpr2 = CUtil.StringToInt(sExpr2);
      // Both operands are truncated to int before the bitwise step, so BITAND(12, 10) gives 8, and
      // the same operands give 14 for BITOR and 6 for BITXOR.
      int iRes = iExpr2 & iExpr1;
      return CUtil.intToString(iRes);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BITOR(")) {
      sExpression = CUtil.extractBetween("BITOR(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sExpr1 = tokenizer.GetNextToken();
      sExpr1 = evalNumeric(sExpr1, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      int iExpr1 = CUtil.StringToInt(sExpr1);
      String sExpr2 = tokenizer.GetNextToken();
      sExpr2 = evalNumeric(sExpr2, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      int iExpr2 = CUtil.StringToInt(sExpr2);
      int iRes = iExpr2 | iExpr1;
      return CUtil.intToString(iRes);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BITXOR(")) {
      sExpression = CUtil.extractBetween("BITXOR(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sExpr1 = tokenizer.GetNextToken();
      sExpr1 = evalNumeric(sExpr1, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      int iExpr1 = CUtil.StringToInt(sExpr1);
      String sExpr2 = tokenizer.GetNextToken();
      sExpr2 = evalNumeric(sExpr2, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      int iExpr2 = CUtil.StringToInt(sExpr2);
      int iRes = iExpr2 ^ iExpr1;
      return CUtil.intToString(iRes);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "UTF8TOSTRING(")) {
      sExpression = CUtil.extractBetween("UTF8TOSTRING(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.utf8DecodeToString(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "STRINGTOUTF8(")) {
      sExpression = CUtil.extractBetween("STRINGTOUTF8(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.utf8EncodeToString(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "UTF7TOSTRING(")) {
      sExpression = CUtil.extractBetween("UTF7TOSTRING(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.decodeUtf7Hex(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "STRINGTOUTF7(")) {
      sExpression = CUtil.extractBetween("STRINGTOUTF7(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.utf7BytesToString(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ANSITOSTRING(")) {
      sExpression = CUtil.extractBetween("ANSITOSTRING(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.stringToLatin1String(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "STRINGTOANSI(")) {
      sExpression = CUtil.extractBetween("STRINGTOANSI(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.latin1Bytes(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "ENCODE(")) {
      sExpression = CUtil.extractBetween("ENCODE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.escapeControlChars(sOut, false);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "FULLENCODE(")) {
      sExpression = CUtil.extractBetween("FULLENCODE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.escapeControlChars(sOut, true);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DECODE(")) {
      sExpression = CUtil.extractBetween("DECODE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.unescapeControlTags(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BASE64ENCODE(")) {
      sExpression = CUtil.extractBetween("BASE64ENCODE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // Empty text encodes to empty text; otherwise the bytes are encoded with NO_WRAP so the
      // result has no line breaks.
      if(sOut.equals("")) {
        return "";
      }
      sOut = Base64.encodeToString(CUtil.stringToBytes(sOut), Base64.NO_WRAP);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "BASE64DECODE(")) {
      sExpression = CUtil.extractBetween("BASE64DECODE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      byte[] buf;
      try {
        // Input that is not valid Base64 makes decode throw, and the function then returns empty
        // text.
        buf = Base64.decode(sOut, Base64.DEFAULT);
      }
      catch(Exception ex) {
        return "";
      }
      sOut = CUtil.bytesToString(buf, buf.length);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "NUMTOSTRING(")) {
      sExpression = CUtil.extractBetween("NUMTOSTRING(", expression, ")");
      sOut = evalNumeric(sExpression, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      if(sOut.equals("")) {
        return "0";
      }
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "MASKNUMBER(")) {
      // MASKNUMBER takes eight arguments in order: number, sign mode, grouping flag, thousands
      // separator, rounding flag, decimal places, decimal separator and zero-fill flag; the flags
      // are numbers where nonzero means on.
      sExpression = CUtil.extractBetween("MASKNUMBER(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sNum = tokenizer.GetNextToken();
      sNum = evalNumeric(sNum, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      String sSign = tokenizer.GetNextToken();
      sSign = evalString(sSign, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sSPresent = tokenizer.GetNextToken();
      sSPresent = evalNumeric(sSPresent, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      String sThousandD = tokenizer.GetNextToken();
      sThousandD = evalString(sThousandD, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sRound = tokenizer.GetNextToken();
      sRound = evalNumeric(sRound, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      String sDecPlaces = tokenizer.GetNextToken();
      sDecPlaces = evalNumeric(sDecPlaces, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      String sSeparator = tokenizer.GetNextToken();
      sSeparator = evalString(sSeparator, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sFillZeros = tokenizer.GetNextToken();
      sFillZeros = evalNumeric(sFillZeros, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);

      int iSPresent = CUtil.StringToInt(sSPresent);
      int iRound = CUtil.StringToInt(sRound);
      int iDecPlaces = CUtil.StringToInt(sDecPlaces);
      int iFillZeros = CUtil.StringToInt(sFillZeros);

      sSign = CUtil.trimSpaces(sSign);
      double dfNum = 0;
      // With rounding on, the number is rounded to the given decimal places before it is written.
      if(iRound != 0) {
        dfNum = CUtil.roundTo(CUtil.StringToDouble(sNum), iDecPlaces);
      }
      else {
        dfNum = CUtil.StringToDouble(sNum);
      }
      sOut = CUtil.DoubleToString(dfNum, 30, 10);

      // Sign mode Allways adds a plus sign to numbers above zero and Never drops a leading minus;
      // any other mode leaves the sign as written.
      if(sSign.equalsIgnoreCase("Allways")) {
        if(dfNum > 0) {
          sOut = "+" + sOut;
        }
      }
      else if(sSign.equalsIgnoreCase("Never")) {
        if(CUtil.leftSubstring(sOut, 1).equals("-")) {
          sOut = CUtil.rightSubstring(sOut, 1);
        }
      }

      // Zero fill pads the decimals up to the requested count, so 1234567.5 with 2 places becomes
      // 1234567.50; longer decimals are not shortened.
      if((iFillZeros != 0) && (iDecPlaces > 0)) {
        String sDecs = "";
        if(sOut.indexOf('.') < 0) {
          sDecs = "";
        }
        else {
          sDecs = CUtil.getFieldByChar(sOut, 1, '.');
        }
        while(sDecs.length() < iDecPlaces) {
          sDecs += "0";
        }
        if(sOut.indexOf('.') < 0) {
          sOut += "." + sDecs;
        }
        else {
          sExpression = CUtil.getFieldByChar(sOut, 0, '.');
          sOut = sExpression + "." + sDecs;
        }
      }

      // Grouping strips the sign, splits at the dot and rebuilds the integer part three digits at
      // a time from the right, so +1234567.50 with "," and "." becomes +1,234,567.50.
      if(iSPresent != 0) {
        String sNumSign = "";
        String sDecimals = "";
        if((CUtil.leftSubstring(sOut, 1).equals("-")) || (CUtil.leftSubstring(sOut, 1).equals("+"))) {
          sNumSign = CUtil.leftSubstring(sOut, 1);
          sOut = CUtil.rightSubstring(sOut, 1);
        }
        if(sOut.indexOf('.') < 0) {
          sDecimals = "";
        }
        else {
          sExpression = CUtil.getFieldByChar(sOut, 0, '.');
          sDecimals = CUtil.getFieldByChar(sOut, 1, '.');
          sOut = sExpression;
        }
        sExpression = "";
        while(!sOut.equals("")) {
          if(sExpression.equals("")) {
            sExpression = CUtil.rightChars(sOut, 3);
          }
          else {
            sExpression = CUtil.rightChars(sOut, 3) + sThousandD + sExpression;
          }
          sOut = CUtil.leftSubstring(sOut, (sOut.length() - 3));
        }
        if(sDecimals.equals("")) {
          sOut = sNumSign + sExpression;
        }
        else {
          sOut = sNumSign + sExpression + sSeparator + sDecimals;
        }
      }
      else {
        // Without grouping only the dot is replaced by the decimal separator.
        sOut = sOut.replace(".", sSeparator);
      }
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "VAL(")) {
      sExpression = CUtil.extractBetween("VAL(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.normalizeNumber(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "DATETOSTRING(")) {
      sExpression = CUtil.extractBetween("DATETOSTRING(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sDate = tokenizer.GetNextToken();
      sDate = evalString(sDate, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sMask = tokenizer.GetNextToken();
      sMask = evalString(sMask, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // An empty mask returns the date text unchanged; TIMETOSTRING below does the same for times.
      if(sMask.equals("")) {
        sOut = sDate;
      }
      else {
        sOut = CUtil.formatDateMask(sDate, sMask);
      }
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "TIMETOSTRING(")) {
      sExpression = CUtil.extractBetween("TIMETOSTRING(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sTime = tokenizer.GetNextToken();
      sTime = evalString(sTime, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sMask = tokenizer.GetNextToken();
      sMask = evalString(sMask, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      if(sMask.equals("")) {
        sOut = sTime;
      }
      else {
        sOut = CUtil.formatTime(sTime, sMask);
      }
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "MLTEXT(")) {
      sExpression = CUtil.extractBetween("MLTEXT(", expression, ")");
      sOut = evalNumeric(sExpression, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      if(sOut.equals("")) {
        sOut = "0";
      }
      // The label id is evaluated as a number and looked up with the script's sub-project prefix
      // inside a script, otherwise with the form's default prefix.
      sOut = lookupMlText(sOut, ((vars == null) ? form.defaultPrefix : vars.subProjectPrefix));
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "PMLTEXT(")) {
      sExpression = CUtil.extractBetween("PMLTEXT(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sProject = tokenizer.GetNextToken();
      String sId = tokenizer.GetNextToken();
      sId = evalNumeric(sId, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      if(sId.equals("")) {
        sId = "0";
      }
      // The project name is taken literally, not evaluated, and a dot is appended to form the
      // table prefix; an empty name falls back to the default prefix.
      sProject = sProject.equals("") ? ((vars == null) ? form.defaultPrefix : vars.subProjectPrefix) : sProject + ".";
      sOut = lookupMlText(sId, sProject);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "RESOURCE(")) {
      sExpression = CUtil.extractBetween("RESOURCE(", expression, ")");
      sOut = evalNumeric(sExpression, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      if(sOut.equals("")) {
        sOut = "0";
      }
      // The id is wrapped back into RESOURCE(n) text and handed to ResourceCache with the prefix.
      sOut = "RESOURCE(" + sOut + ")";
      sOut = ResourceCache.resolveFilePath(sOut, ((vars == null) ? form.defaultPrefix : vars.subProjectPrefix));
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LOOKUP(")) {
      sExpression = CUtil.extractBetween("LOOKUP(", expression, ")");
      // LOOKUP takes TBL(table) followed by one or more triples of COL(field), condition and
      // value, so the argument count must be 1 + 3k with k at least 1; 7 arguments give k = 2, and
      // any other count returns empty text.
      int count = CUtil.countSubstring(sExpression, sTokenDelim) + 1;
      if(count < 4) {
        return "";
      }
      if(((count - 1) % 3) != 0) {
        return "";
      }
      count = (count - 1) / 3;
      String[] fields = new String[count];
      String[] conditions = new String[count];
      boolean[] form_cond = new boolean[count];
      String[] values_cond = new String[count];
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sTable = tokenizer.GetNextToken();
      sTable = CUtil.extractBetween("TBL(", sTable, ")");
      for(int i = 0; i < count; i++) {
        sExpression = tokenizer.GetNextToken();
        // Field names are unwrapped from COL(...), condition texts are passed as written, and each
        // value is evaluated as a number or as text according to isNumericExpr, a choice passed on
        // in form_cond.
        fields[i] = CUtil.extractBetween("COL(", sExpression, ")");
        sExpression = tokenizer.GetNextToken();
        conditions[i] = sExpression;
        sExpression = tokenizer.GetNextToken();
        form_cond[i] = isNumericExpr(sExpression, vars, depth + 1);
        if(form_cond[i]) {
          sOut = evalNumeric(sExpression, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
        }
        else {
          sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
              items, itemCount, rowValues, rowValueCount);
        }
        values_cond[i] = sOut;
      }
      // The form runs the check against the table; 1 means a matching value exists and 0 means
      // none.
      if(form.checkValueExists(sTable, count, fields, conditions, form_cond,
          values_cond, ((vars == null) ? form.defaultPrefix : vars.subProjectPrefix))) {
        return "1";
      }
      else {
        return "0";
      }
    }
    else if(CUtil.startsWithIgnoreCase(expression, "YESNO(")) {
      sExpression = CUtil.extractBetween("YESNO(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sDefault = tokenizer.GetNextToken();
      sDefault = evalString(sDefault, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sCaption = tokenizer.GetNextToken();
      sCaption = evalString(sCaption, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sQuestion = tokenizer.GetNextToken();
      sQuestion = evalString(sQuestion, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      // Arguments are default answer, caption and question, all evaluated as text; an empty
      // caption is replaced by a single space.
      AlertDialog.Builder dlg = new AlertDialog.Builder(form, CDadosCarregados.dialogTheme);
      dlg.setIcon(android.R.drawable.ic_menu_help);
      if(sCaption.equals("")) {
        dlg.setTitle(" ");
      }
      else {
        dlg.setTitle(sCaption);
      }
      dlg.setMessage(sQuestion);
      // The dialog cannot be dismissed without a button, so one of the two answers is eventually
      // stored.
      dlg.setCancelable(false);
      boolean rPosAnswer = (sDefault.equalsIgnoreCase("TRUE") || sDefault.equalsIgnoreCase("YES") || sDefault.equalsIgnoreCase("1"));
      IndexHolder res = new IndexHolder(-1);
      // The dialog is built and shown on the UI thread through the handler; res starts at -1 until
      // a button stores 1 for Yes or 0 for No.
      CUtil.runOnUiThread(false, handler, new DialogTask(this, dlg, res, rPosAnswer));
      // Waits until the dialog stores the answer.
      while(true) {
        // This thread stays here, checking every 100 ms, so the evaluation must run off the UI
        // thread, which has to stay free to show the dialog and deliver the click.
        int iAnswer = res.index;
        if(iAnswer >= 0) {
          return CUtil.intToString(iAnswer);
        }
        CUtil.sleepMillis(100);
      }
    }
    else if(expression.equalsIgnoreCase("POPUP")) {
      // POPUP and CURRENTINDEX are matched by whole name after the function checks and read script
      // state; outside a script both give 0.
      IndexHolder res = (vars == null) ? null : vars.popup;
      if(res == null) {
        return "0";
      }
      return CUtil.intToString(res.index);
    }
    else if(expression.equalsIgnoreCase("CURRENTINDEX")) {
      return CUtil.intToString((vars == null) ? 0 : vars.currentIndex);
    }
    else if(CUtil.startsWithIgnoreCase(expression, "FILEEXTRACTPART(")) {
      sExpression = CUtil.extractBetween("FILEEXTRACTPART(", expression, ")");
      CMyToken tokenizer = new CMyToken(sExpression, sTokenDelim);
      String sPath = tokenizer.GetNextToken();
      sPath = evalString(sPath, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      String sPart = tokenizer.GetNextToken();
      sPart = evalString(sPart, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);

      // The path first goes through toForwardSlashes; the separator is then / when present,
      // otherwise a backslash if any.
      sPath = CUtil.toForwardSlashes(sPath);
      sPart = CUtil.trimSpaces(sPart);

      char delim = '/';

      if(sPath.indexOf('/') >= 0) {
        delim = '/';
      }
      else if(sPath.indexOf('\\') >= 0) {
        delim = '\\';
      }
      // PARENT_FOLDER gives everything before the last separator, FILE_FULL_NAME the text after
      // it, FILE_NAME that text without its last extension and FILE_EXTENSION only the extension;
      // for /a/b/report.pdf they give /a/b, report.pdf, report and pdf. Any other part name yields
      // the full file name.
      if(sPart.equalsIgnoreCase("PARENT_FOLDER")) {
        int iPos = sPath.lastIndexOf(delim);
        if(iPos < 0) {
          sOut = "";
        }
        else {
          sOut = CUtil.leftSubstring(sPath, iPos);
        }
      }
      else {
        int iPos = sPath.lastIndexOf(delim);
        if(iPos < 0) {
          sOut = sPath;
        }
        else {
          sOut = CUtil.rightSubstring(sPath, iPos + 1);
        }

        if(sPart.equalsIgnoreCase("FILE_FULL_NAME")) {
          // The file name with its extension is already in sOut.
        }
        else {
          iPos = sOut.lastIndexOf('.');
          if(sPart.equalsIgnoreCase("FILE_NAME")) {
            if(iPos >= 0) {
              sOut = CUtil.leftSubstring(sOut, iPos);
            }
          }
          else if(sPart.equalsIgnoreCase("FILE_EXTENSION")) {
            if(iPos < 0) {
              sOut = "";
            }
            else {
              sOut = CUtil.rightSubstring(sOut, iPos + 1);
            }
          }
        }
      }
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "URLENCODE(")) {
      sExpression = CUtil.extractBetween("URLENCODE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      try {
        // URLEncoder does form encoding, so %2F is turned back into / and the + it writes for
        // spaces becomes %20, making "a b/c" into a%20b/c; a literal plus was already encoded as
        // %2B and is left alone.
        sOut = URLEncoder.encode(sOut, "UTF-8").replace("%2F", "/").replace("+", "%20");
      }
      catch(Exception ex) {
        // Keeps the text unencoded.
      }
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "URLDECODE(")) {
      sExpression = CUtil.extractBetween("URLDECODE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      try {
        // URLDecoder also turns + into a space; input that makes it throw is left as it was.
        sOut = URLDecoder.decode(sOut, "UTF-8");
      }
      catch(Exception ex) {
        // Keeps the text undecoded.
      }
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "XMLENCODE(")) {
      sExpression = CUtil.extractBetween("XMLENCODE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = XmlCodec.encode(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "XMLDECODE(")) {
      sExpression = CUtil.extractBetween("XMLDECODE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = XmlCodec.decode(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "JSONENCODE(")) {
      sExpression = CUtil.extractBetween("JSONENCODE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.jsonEscape(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "JSONDECODE(")) {
      sExpression = CUtil.extractBetween("JSONDECODE(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.jsonUnescape(sOut);
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LANGUAGEKALIPSOTOISO(")) {
      sExpression = CUtil.extractBetween("LANGUAGEKALIPSOTOISO(", expression, ")");
      // The language number is evaluated as a number, with empty text treated as 0.
      sOut = evalNumeric(sExpression, vars, depth + 1, 2, items, itemCount, rowValues, rowValueCount);
      if(sOut.equals("")) {
        sOut = "0";
      }
      sOut = CUtil.languageCode(CUtil.StringToInt(sOut));
      return sOut;
    }
    else if(CUtil.startsWithIgnoreCase(expression, "LANGUAGEISOTOKALIPSO(")) {
      sExpression = CUtil.extractBetween("LANGUAGEISOTOKALIPSO(", expression, ")");
      sOut = evalString(sExpression, vars, depth + 1, 1, target, includeTable, useMssqlLocks, projectPrefix,
          items, itemCount, rowValues, rowValueCount);
      sOut = CUtil.intToString(CUtil.languageIndex(sOut));
      return sOut;
    }
    else {
      // Unknown function or variable: the expression is returned unchanged.
      sOut = expression;
    }
    return sOut;
  }
  /**
   * Expands a SQL text expression, replacing FIELD, VAR, LVAR, TVAR, CTRL and PVAR references.
   *
   * @param expression Expression to expand.
   * @param sRes Text builder reference (used for building complete SQL statements).
   * @param includeTable Use delimited table and field names if true.
   * @param useMssqlLocks Append WITH (nolock) to added tables when true.
   * @param projectPrefix Project table prefix.
   * @param vars Current temporary variables (used in scripts only).
   * @return The resulting string value.
   */
  String expandExpression(String expression, TextValue sRes,
      boolean includeTable, boolean useMssqlLocks,
      String projectPrefix, TempVars vars) {
    // Surrounding spaces are trimmed, and an all-blank expression gives empty text.
    expression = CUtil.trimSpaces(expression);
    if(expression.equals("")) {
      return "";
    }
    expression = expression.replace((char) 5, '\''); // chr(5) is turned into '
    // Double quotes become single quotes too, so string literals come out in SQL quoting.
    expression = expression.replace('"', '\'');
    // Fast return when the expression is a single variable.
    if(expression.indexOf(' ') < 0) {
      // The fast path handles an expression that is one reference ending at its first ")" and
      // returns the raw stored value without the formatting expandToken applies; VAR(12) has ")"
      // at index 7, the last index, so the index text is read from position 4 for 3 characters,
      // giving 12.
      if(CUtil.startsWithIgnoreCase(expression, "VAR")) {
        int iPos = expression.indexOf(")");
        if(iPos == (expression.length() - 1)) {
          iPos -= 4;
          String sIdx = CUtil.substring(expression, 4, iPos);
          if(vars == null)
            return CDadosCarregados.variableNames[CUtil.StringToInt(sIdx)];
          else
            return vars.variaveisProject[CUtil.StringToInt(sIdx)];
        }
      }
      else if(CUtil.startsWithIgnoreCase(expression, "LVAR")) {
        int iPos = expression.indexOf(")");
        if(iPos == (expression.length() - 1)) {
          // LVAR and TVAR use the same arithmetic with a five-character prefix, so LVAR(3) reads
          // one character from position 5.
          iPos -= 5;
          String sIdx = CUtil.substring(expression, 5, iPos);
          return form.slotTexts[CUtil.StringToInt(sIdx)];
        }
      }
      else if(CUtil.startsWithIgnoreCase(expression, "TVAR")) {
        int iPos = expression.indexOf(")");
        if(iPos == (expression.length() - 1)) {
          iPos -= 5;
          String sIdx = CUtil.substring(expression, 5, iPos);
          if(vars == null)
            return "";
          else
            return vars.m_variaveis[CUtil.StringToInt(sIdx)];
        }
      }
      else if(CUtil.startsWithIgnoreCase(expression, "PVAR")) {
        int iPos = expression.indexOf(")");
        if(iPos == (expression.length() - 1)) {
          // PVAR(list,5) has its comma at index 9 and ")" at 11, so the list name is read from
          // position 5 for 4 characters and the index from position 10 for 1.
          iPos = expression.indexOf(",");
          int iNext = iPos;
          iPos = expression.indexOf(")");
          String sListName = CUtil.substring(expression, 5, (iNext - 5));
          String sIdx = CUtil.substring(expression, (iNext + 1), (iPos - iNext - 1));
          // An empty list name reads the project's own values, as VAR does; a list that cannot be
          // loaded returns the expression itself.
          if(sListName.equals("")) {
            if(vars == null)
              return CDadosCarregados.variableNames[CUtil.StringToInt(sIdx)];
            else
              return vars.variaveisProject[CUtil.StringToInt(sIdx)];
          }
          StringArrayHolder ids = new StringArrayHolder(null);
          CDadosCarregados.loadVariableTable(sListName, ids, new StringVariableList(null));
          if(ids.values == null) {
            return expression;
          }
          return ids.values[CUtil.StringToInt(sIdx)];
        }
      }
    }
    // Otherwise the text is split on spaces with FIELD( and ) marked as block start and end, and
    // the expanded tokens are joined with nothing in between; plain words come back with a space
    // on each side, so spacing survives, but two substituted values next to each other end up
    // joined.
    TokenReader tokens = new TokenReader(expression);
    tokens.setDelimiter(" ");
    tokens.blockStart = "FIELD(";
    tokens.blockEnd = ")";
    String sOut = "";
    while(tokens.hasMoreTokens()) {
      String sToken = tokens.nextToken();
      sToken = expandToken(sToken, sRes, includeTable, useMssqlLocks, projectPrefix, vars);
      sOut += sToken;
    }
    return sOut;
  }
  /**
   * Expands a single SQL text token.
   *
   * @param token Token to expand.
   * @param result Text builder reference.
   * @param includeTable Use delimited table and field names if true.
   * @param useMssqlLocks Append WITH (nolock) to added tables when true.
   * @param projectPrefix Table prefix.
   * @param vars Current temporary variables (used in scripts only).
   * @return The resulting string token.
   */
  String expandToken(String token, TextValue result, boolean includeTable,
      boolean useMssqlLocks, String projectPrefix, TempVars vars) {
    if(token.equals("")) {
      return "";
    }

    // Checks if token is a FIELD().

    if(CUtil.startsWithIgnoreCase(token, "FIELD")) {
      // FIELD(ORD,ID) has its comma at index 9 and ")" at 12, giving table ORD (from position 6, 3
      // characters) and field ID (from 10, 2 characters); the reference is built and the table
      // added to the FROM list.
      int iPos = token.indexOf(",");
      int iNext = iPos;
      String sTable = CUtil.substring(token, 6, iNext - 6);
      iPos = token.indexOf(")");
      String sField = CUtil.substring(token, iNext + 1, iPos - (iNext + 1));
      token = buildFieldRef(sTable, sField, result, includeTable, useMssqlLocks, projectPrefix);
      return token;
    }

    // Checks if token is a VAR().

    if(CUtil.startsWithIgnoreCase(token, "VAR")) {
      // VAR, LVAR and TVAR hand the index text to formatVariableValue, whose two flags select
      // local and temporary variables, so the form decides how each value is written into the SQL.
      int iPos = token.indexOf(")");
      String sValue = CUtil.substring(token, 4, (iPos - 4));
      sValue = form.formatVariableValue(sValue, false, false, vars);
      return sValue;
    }

    // Checks if token is a LVAR().

    else if(CUtil.startsWithIgnoreCase(token, "LVAR")) {
      int iPos = token.indexOf(")");
      String sValue = CUtil.substring(token, 5, (iPos - 5));
      sValue = form.formatVariableValue(sValue, true, false, vars);
      return sValue;
    }

    // Checks if token is a TVAR().

    else if(CUtil.startsWithIgnoreCase(token, "TVAR")) {
      int iPos = token.indexOf(")");
      String sValue = CUtil.substring(token, 5, (iPos - 5));
      sValue = form.formatVariableValue(sValue, false, true, vars);
      return sValue;
    }

    // Checks if token is a CTRL().

    else if(CUtil.startsWithIgnoreCase(token, "CTRL")) {
      int iPos = token.indexOf(")");
      String sValue = CUtil.substring(token, 5, (iPos - 5));
      // Control values are inserted as returned, without formatting.
      sValue = form.controls.getControlValue(sValue);
      return sValue;
    }

    // Checks if token is a PVAR().

    else if(CUtil.startsWithIgnoreCase(token, "PVAR")) {
      int iPos = token.indexOf(",");
      int iNext = iPos;
      String sListName = CUtil.substring(token, 5, (iNext - 5));
      iPos = token.indexOf(")");
      String sIdx = CUtil.substring(token, iNext + 1, iPos - iNext - 1);
      // An empty list name formats the index as a project variable.
      if(sListName.equals("")) {
        sIdx = form.formatVariableValue(sIdx, false, false, vars);
        return sIdx;
      }
      else {

        // Reads the sub-project variable list and its string flags.

        StringArrayHolder p_lists = new StringArrayHolder(null);
        StringVariableList p_flags = new StringVariableList(null);
        CDadosCarregados.loadVariableTable(sListName, p_lists, p_flags);

        // A list that cannot be loaded leaves the PVAR token in place, padded with spaces like any
        // plain token.
        if(p_lists.values == null) {
          return " " + token + " ";
        }

        // Returns the variable with proper format.

        String sAux;
        int iIndex = CUtil.StringToInt(sIdx);
        // Text entries are wrapped in single quotes with inner quotes doubled, so it's becomes
        // 'it''s'; other entries are inserted bare.
        if(p_flags.flags[iIndex]) {
          sAux = "'" + p_lists.values[iIndex].replace("'", "''") + "'";
        }
        else {
          sAux = p_lists.values[iIndex];
        }
        return sAux;
      }
    }

    // Return the raw expression. Includes spaces at front/back to indicate it is not a special function.

    else {
      token = " " + token + " ";
      return token;
    }
  }

  /**
   * Runnable posted to the UI thread for YESNO: it attaches Yes and No buttons that store 1 or 0
   * in the shared IndexHolder polled by the waiting evaluator, then creates and shows the dialog.
   */
  private static class DialogTask implements Runnable {
    final ExpressionEvaluator owner;
    final AlertDialog.Builder dlg;
    final IndexHolder res;
    final boolean rPosAnswer;

    DialogTask(ExpressionEvaluator owner, AlertDialog.Builder dlg, IndexHolder res, boolean rPosAnswer) {
      this.owner = owner;
      this.dlg = dlg;
      this.res = res;
      this.rPosAnswer = rPosAnswer;
    }

    @Override
    public void run() {
      dlg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // The Yes button reports BUTTON_POSITIVE, so this listener stores 1.
          if(which == DialogInterface.BUTTON_POSITIVE) {
            res.index = 1;
          }
          else {
            res.index = 0;
          }
        }
      });
      dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // The No button reports BUTTON_NEGATIVE, so this listener stores 0.
          if(which == DialogInterface.BUTTON_POSITIVE) {
            res.index = 1;
          }
          else {
            res.index = 0;
          }
        }
      });
      // Buttons are attached before create, since the builder's settings are read when the dialog
      // is created.
      AlertDialog dialog = dlg.create();
      dialog.show();
    }
  }
}
