/*
 * Holds the controls of one page or nested section of a form, loaded from the MFPGD rows that
 * match the dialog, the page and the section index. Each control is kept twice: in one ordered
 * controls array, and in a per-kind array chosen by its mode or type number. loadForm sizes the
 * per-kind arrays from a grouped count query, then builds each control in form order and lets
 * BaseControl.loadFromConfig configure it. Lookups, resets and cycling stops search this host
 * first, then recurse into the hosts of grid rows, section scroll views and section tab controls.
 * applyControlProperty changes one property by action code and can move a control, with its linked
 * control, into another host.
 */
package com.milerel.kclientlibv50;

import android.os.Handler;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

public class FormHost {

	/**
	 * Views of the controls that can take input focus, in form order, which assignFocusOrder
	 * chains into a ring; only the first viewCount entries are in use.
	 */
	View[] views = null;
	/**
	 * Each count is the number of used entries in the matching array below. After removeControl an
	 * array can be longer than its count, so loops here run to the count, not to the array length.
	 */
	int textField2Count = 0;
	int textFieldCount = 0;
	int buttonCount = 0;
	int comboFieldCount = 0;
	int possibleAnswerCount = 0;
	int radioCount = 0;
	int checkCount = 0;
	int imageCount = 0;
	int tableCount = 0;
	int graphicCount = 0;
	int shapeCount = 0;
	int chartCount = 0;
	int gridCount = 0;
	int webViewCount = 0;
	int sectionScrollCount = 0;
	int sectionTabCount = 0;
	int videoCount = 0;
	int viewCount = 0;
	
	SectionScrollView selectedScroll = null;
	CounterControl selectedTab = null;

	/**
	 * All controls of this host in form order, with the first controlCount entries valid; the same
	 * objects also sit in the per-kind array for their mode.
	 */
	BaseControl[] controls = null;
	ButtonField[] buttons = null;
	TextInputField[] textFields = null;
	TextFieldControl2[] textFields2 = null;
	IntControl[] comboFields = null;
	ListControl[] tables = null;
	ShapeElement[] shapes = null;
	ImageFieldControl[] images = null;
	CheckControl[] checks = null;
	PossibleAnswersField[] possibleAnswers = null;
	ResultType[] graphics = null;
	RadioGroupField[] radios = null;	
	ChartControl[] charts = null;
	GridControl[] grids = null;
	WebViewControl[] webViews = null;
	SectionScrollView[] sectionScrolls = null;
	CounterControl[] sectionTabs = null;
	VideoControl[] videos = null;
	
	/**
	 * loadForm first sets this to the sum of the per-kind counts to size controls, then resets it
	 * and counts up again as it builds each control.
	 */
	int controlCount = 0;

	/**
	 * Layout that holds the controls' views; set by loadForm when it creates one or by
	 * attachLayout, and cleared by detachLayout.
	 */
	AbsoluteLayout layout = null;
	CMyFormDlg dialog = null;
	
	GridControl grid = null;
	
	/**
	 * Sequence number handed to each control loaded by loadForm and incremented once per control;
	 * nothing shown resets it, so a host that loads twice keeps counting.
	 */
	int controlSeq = 0;

	public FormHost() {
	}

	/**
	 * Runs two queries on the caller's cursors for MFPGD rows matching the dialog's pageId, the
	 * given page and section hostIdx. pageCount gets one row per control type with its row count,
	 * and rs gets the full rows ordered by PGDFOR. Returns an empty string on success, or a
	 * message with the failing cursor's lastError; reading the cursors is left to the caller.
	 */
	static String readPageControls(CMyFormDlg dialog, int pageId, int hostIdx, DbQuery2 pageCount, DbQuery2 rs) {
		
		// The grouped count lets loadForm allocate each per-kind array at its final size before
		// any control is built.
		if (!pageCount.exec("Select PGDTIP, Count(*) " + 
							"From " + dialog.defaultPrefix + "MFPGD " + 
							"Where PGDIDJ = " + dialog.pageId + 
							" And PGDPID=" + CUtil.intToString(pageId) + 
							" And PGDSEC=" + CUtil.intToString(hostIdx) + 
							" Group By PGDTIP")) {
			return "Error reading the controls of the page!\r\n" + pageCount.lastError;
		}

		// Column order matters: loadForm reads column 1 as the type, and the same cursor is handed
		// to BaseControl.loadFromConfig. Ordering by PGDFOR fixes the control order, which is also
		// the order of the focus ring.
		if (!rs.exec("Select PGDIDC, PGDTIP, PGDXPS, PGDYPS, PGDWDT, PGDHGT, PGDHDD, PGDEDT, PGDIM1, PGDFNT, PGDFNS, PGDFNC, PGDFNP, PGDJTF, PGDFCR, PGDBCR, " + 
					 "PGDSTP, PGDMSK, PGDDFV, PGDMNL, PGDMXL, PGDMNV, PGDMXV, PGDLHG, PGDIPT, PGDMND, PGDFOR, PGDTXT, PGDDSC, PGDFCE, PGDSVR, " +  
					 "PGDSID, PGDSFD, PGDDFD, PGDTID, PGDTFD, PGDPTH, PGDPLN, PGDNOM, PGDSHD, PGDDEC, PGDSLV, PGDEVN, PGDTOS, PGDSQA, " +
					 "PGDOPT, PGDCTB, PGDCCL, PGDORB, PGDFLT, PGDLEP, PGDIDP, PGDBDR, PGDBDE, PGDTPM, PGDIM2, PGDTPC, PGDLNS, PGDIMX, " + 
					 "PGDIMY, PGDXP2, PGDYP2, PGDWD2, PGDHG2, PGDANE, PGDATF, PGDMKV, PGDFVR, PGDSGL, PGDADS, PGDRHT, PGDTPB, PGDORC, " +
					 "PGDERC, PGDSRB, PGDSLT, PGDDET, PGDLCR, PGDSTC, PGDELH, PGDIMW, PGDIMH, PGDITX, PGDITY, PGDITW, PGDITH, PGDRDC, " + 
					 "PGDCRP, PGDCRL, PGDPID, PGDLOP, PGDLOL, PGDCWP, PGDCWL, PGDCHP, PGDCHL, PGDSFS, PGDDBP, PGDTX1, PGDTX0, PGDBDC, " + 
					 "PGDBSH, PGDNCP, PGDNCL, PGDHTX, PGDFS2, PGDWRP, PGDSFC, PGDSFP, PGDSBC, PGDBDS, PGDIX2, PGDIY2, PGDIW2, PGDIH2, " +
					 "PGDTX2, PGDTY2, PGDTW2, PGDTH2, PGDOPC, PGDMLN, PGDCIM, PGDFPS, PGDIMD, PGDRH2, PGDSWP, PGDHAL, PGDDTC, PGDHTC, " +
					 "PGDSCS, PGDKDA, PGDACL From " +
					 dialog.defaultPrefix + "MFPGD " + 
					 "Where PGDIDJ = " + dialog.pageId + 
					 " And PGDPID=" + CUtil.intToString(pageId) + 
					 " And PGDSEC=" + CUtil.intToString(hostIdx) + 
					 " Order By PGDFOR Asc")) {
			return "Error reading the controls of the page!\r\n" + rs.lastError;
		}
		
		return "";
	}
	
	/**
	 * Appends ctrl to controls and to the per-kind array for its mode, each time copying the array
	 * into a new one that is one slot longer, so every add costs time in proportion to the current
	 * count. A mode outside 1 to 17 ends up only in controls. Used when a control is moved into
	 * this host from another.
	 */
	void addControl(BaseControl ctrl) {
		
		int i;
		// Sizing to controlCount + 1 also drops any stale slots that removeControl left beyond the
		// count.
		BaseControl[] tControls = new BaseControl[controlCount + 1];

		for (i = 0; i < controlCount; i++) {
			tControls[i] = controls[i];
		}
		
		controlCount++;
		tControls[controlCount-1] = ctrl;		
		controls = tControls;
		
		// Controls of these modes also get their view appended to views, which makes them
		// candidates for assignFocusOrder.
		switch (ctrl.mode) {
		case 2:
		case 3:
		case 4:
		case 6: 
		case 8:
		case 9: 
		case 14:
			
			View[] tViews = new View[viewCount + 1];
			for (i = 0; i < viewCount; i++) {
				tViews[i] = views[i];
			}
			
			viewCount++;
			tViews[viewCount-1] = ctrl.getView();
			views = tViews;
			
			break;
		}
		
		// Each case casts ctrl to the class of that kind, so a control whose mode does not match
		// its class throws ClassCastException here.
		switch (ctrl.mode) {
		case 1:
			TextFieldControl2[] tControls2 = new TextFieldControl2[textField2Count + 1];
			
			for (i = 0; i < textField2Count; i++) {
				tControls2[i] = textFields2[i];
			}
			
			textField2Count++;
			tControls2[textField2Count-1] = (TextFieldControl2) ctrl;
			
			textFields2 = tControls2;
			
			break;
		case 2:
			TextInputField[] tControls3 = new TextInputField[textFieldCount + 1];
			for (i = 0; i < textFieldCount; i++) {
				tControls3[i] = textFields[i];
			}
			
			textFieldCount++;
			tControls3[textFieldCount-1] = (TextInputField) ctrl;
			textFields = tControls3;
			break;
		case 3: 
			CheckControl[] tChecks = new CheckControl[checkCount + 1];
			for (i = 0; i < checkCount; i++) {
				tChecks[i] = checks[i];
			}

			checkCount++;
			tChecks[checkCount-1] = (CheckControl) ctrl;
			checks = tChecks;
			break;
		case 4: 
			RadioGroupField[] tRadios = new RadioGroupField[radioCount + 1];
			for (i = 0; i < radioCount ; i++) {
				tRadios[i] = radios[i];
			}
			
			radioCount++;
			tRadios[radioCount-1] = (RadioGroupField) ctrl;
			radios = tRadios;
			break;
		case 5: 
			ButtonField[] tButtons = new ButtonField[buttonCount + 1];
			for (i = 0; i < buttonCount ; i++) {
				tButtons[i] = buttons[i];
			}
			
			buttonCount++;
			tButtons[buttonCount-1] = (ButtonField) ctrl;
			buttons = tButtons;
			break;
		case 6:  
			IntControl[] tCombos = new IntControl[comboFieldCount + 1];
			for (i = 0; i < comboFieldCount; i++) {
				tCombos[i] = comboFields[i];
			}
			
			comboFieldCount++;
			tCombos[comboFieldCount - 1] = (IntControl) ctrl;
			comboFields = tCombos;
			break;
		case 7:
			ResultType[] grs = new ResultType[graphicCount + 1];
			for (i = 0; i < graphicCount; i++) {
				grs[i] = graphics[i];
			}
			
			graphicCount++;
			grs[graphicCount-1] = (ResultType) ctrl;
			graphics = grs;
			break;
		case 8:
			PossibleAnswersField[] tans = new PossibleAnswersField[possibleAnswerCount + 1];
			for (i = 0; i < possibleAnswerCount; i++) {
				tans[i] = possibleAnswers[i];
			}
			
			possibleAnswerCount++;
			tans[possibleAnswerCount - 1] = (PossibleAnswersField) ctrl;
			possibleAnswers = tans;
			break;
		case 9:
			ListControl[] tts = new ListControl[tableCount + 1];
			for (i = 0; i < tableCount; i++) {
				tts[i] = tables[i];
			}
			
			tableCount++;
			tts[tableCount - 1] = (ListControl) ctrl;
			tables = tts;
			break;
		case 10: 
			ShapeElement[] shs = new ShapeElement[shapeCount + 1];
			for (i = 0; i < shapeCount; i++) {
				shs[i] = shapes[i];
			}
			
			shapeCount++;
			shs[shapeCount - 1] = (ShapeElement) ctrl;
			shapes = shs;
			break;
		case 11:
			ImageFieldControl[] ttis = new ImageFieldControl[imageCount + 1];
			for (i = 0; i < imageCount; i++) {
				ttis[i] = images[i];
			}
			
			imageCount++;
			ttis[imageCount - 1] = (ImageFieldControl) ctrl;
			images = ttis;
			break;
		case 12:
			ChartControl[] mcs = new ChartControl[chartCount + 1];
			
			for (i = 0; i < chartCount; i++) {
				mcs[i] = charts[i];
			}
			
			chartCount++;
			mcs[chartCount - 1] = (ChartControl) ctrl;
			charts = mcs;
			break;
		case 13: 
			GridControl[] gcs = new GridControl[gridCount + 1];
			
			for (i = 0; i < gridCount; i++) {
				gcs[i] = grids[i];
			}
			
			gridCount++;
			gcs[gridCount - 1] = (GridControl) ctrl;
			grids = gcs;
			break;
		case 14:
			WebViewControl[] wcs = new WebViewControl[webViewCount + 1];
			
			for (i = 0; i < webViewCount; i++) {
				wcs[i] = webViews[i];
			}
			
			webViewCount++;
			wcs[webViewCount - 1] = (WebViewControl) ctrl;
			webViews = wcs;
			break;
		case 15:
			SectionScrollView[] ssws = new SectionScrollView[sectionScrollCount + 1];
			
			for (i = 0; i < sectionScrollCount; i++) {
				ssws[i] = sectionScrolls[i];
			}
			
			sectionScrollCount++;
			ssws[sectionScrollCount - 1] = (SectionScrollView) ctrl;
			sectionScrolls = ssws;
			break;
		case 16:
			CounterControl[] stcs = new CounterControl[sectionTabCount + 1];

			for (i = 0; i < sectionTabCount; i++) {
				stcs[i] = sectionTabs[i];
			}
			
			sectionTabCount++;
			stcs[sectionTabCount - 1] = (CounterControl) ctrl;
			sectionTabs = stcs;
			break;
		case 17:
			VideoControl[] vcs = new VideoControl[videoCount + 1];
			
			for (i = 0; i < videoCount; i++) {
				vcs[i] = videos[i];
			}
			
			videoCount++;
			vcs[videoCount - 1] = (VideoControl) ctrl;
			videos = vcs;
			break;
		}
	}
	
	/**
	 * Links the next-focus-down and next-focus-forward targets of eligible views into a ring, in
	 * views order. A view is eligible only if it is not null, not a BorderedWebView, and is
	 * visible, focusable and enabled. Example: with eligible views A, B and C, A points to B, B to
	 * C and C back to A. With a single view its targets are cleared so focus does not move to
	 * itself, and with none nothing changes.
	 */
	public void assignFocusOrder() {
		
		int i;
		int focusable = 0;
		// This local compact array shadows the field; only its first focusable entries are filled.
		View[] views = new View[viewCount];
		
		for (i = 0; i < viewCount; i++) {
			if (this.views[i] == null || this.views[i] instanceof BorderedWebView) {
				continue;
			}
			
			if (this.views[i].getVisibility() == View.VISIBLE && this.views[i].isFocusable() && this.views[i].isEnabled()) {
				views[focusable] = this.views[i];
				focusable++;
			}
		}
		
		if (focusable == 1) {
			views[0].setNextFocusDownId(View.NO_ID);
			views[0].setNextFocusForwardId(View.NO_ID);
		}
		else {
			// Chain each focusable view to the next one
			for (i = 0; i < focusable - 1; i++) {
				try {
					// Each pair is wrapped on its own, so a failure on one view still leaves the
					// rest of the chain set.
					views[i].setNextFocusDownId(views[i + 1].getId());
					views[i].setNextFocusForwardId(views[i + 1].getId());
				}
				catch (Exception e) {
				}
			}
			if (focusable > 1) {
				// Wrap around from the last view to the first
				try {
					views[focusable - 1].setNextFocusDownId(views[0].getId());
					views[focusable - 1].setNextFocusForwardId(views[0].getId());
				}
				catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Resets the controls whose pageIndex equals id or is 0, or every control when id is -1, then
	 * does the same in every nested section host. Text fields, combos, possible answers, checks
	 * and radios are reset inside a callback passed to CUtil.runOnUiThread with handler h. Tables
	 * and grids are cleared on the calling thread after that call returns.
	 */
	void refreshForId(final int id, Handler h) {
		
		FormHost f2 = null;
			
		CUtil.runOnUiThread(true, h, new Callback() {
			
			@Override
			public void execute() {
				int i = 0;
				int n = textFieldCount;
				TextInputField[] controls = textFields;
				
				for (i = 0; i < n; i++) {
					// A text field with defaultEnabled applies its default value. Otherwise, type
					// 5 keeps its current content, type 6 takes the shared autoValueTemplate, and
					// any other type gets back its defaultText.
					if (controls[i].pageIndex == id || controls[i].pageIndex == 0 || id == -1) {
						if (controls[i].defaultEnabled) {
							controls[i].applyDefaultValue();
						}
						else if (controls[i].type == 5) {
							
						}
						else if (controls[i].type == 6) {
							controls[i].setTemplate(CDadosCarregados.autoValueTemplate);
						}
						else {
							controls[i].setTemplate(controls[i].defaultText);
						}
					}
				}
				
				n = comboFieldCount;
				IntControl[] cfs = comboFields;
				
				for (i = 0; i < n; i++) {
					if (cfs[i].pageIndex == id || cfs[i].pageIndex == 0 || id == -1) {
						// Combos, possible answers, checks and radios are all set back to 0
						// through their own setters.
						cfs[i].selectIndex(0);
					}
				}
				
				n = possibleAnswerCount;
				PossibleAnswersField[] paf = possibleAnswers;
				
				for (i = 0; i < n; i++) {
					if (paf[i].pageIndex == id || paf[i].pageIndex == 0 || id == -1) {
						paf[i].selectByNumber(0);
					}
				}
				
				n = checkCount;
				CheckControl[] checkings = checks;
				
				for (i = 0; i < n; i++) {
					if (checkings[i].pageIndex == id || checkings[i].pageIndex == 0 || id == -1) {
						checkings[i].setIntValue(0);
					}
				}
				
				n = radioCount;
				RadioGroupField[] rgf = radios;
				
				for (i = 0; i < n; i++) {
					if (rgf[i].pageIndex == id || rgf[i].pageIndex == 0 || id == -1) {
						rgf[i].selectIndex(0);
					}
				}
				
				return;
			}
		});

		int i;
		int j;
		int n = tableCount;
		ListControl[] ctrls = tables;
		for (i = 0; i < n; i++) {
			if (ctrls[i].pageIndex == id || ctrls[i].pageIndex == 0 || id == -1) {
				ctrls[i].removeRow(-1);
				ctrls[i].refreshRows();
			}
		}
		n = gridCount;
		GridControl[] grids = this.grids;
		for (i = 0; i < n; i++) {
			if (grids[i].pageIndex == id || grids[i].pageIndex == 0 || id == -1) {
				grids[i].removeRow(-1);
			}
		}
		// Nested hosts receive the same id and handler, so page matching uses the same id at every
		// depth.
		for (i = 0; i < sectionScrollCount; i++) {
			for (j = 0; j < sectionScrolls[i].sectionCount; j++) {
				f2 = sectionScrolls[i].sections[j].host;
				if (f2 != null) {
					f2.refreshForId(id, h);
				}
			}
		}
		for (i = 0; i < sectionTabCount; i++) {
			for (j = 0; j < sectionTabs[i].sectionCount; j++) {
				f2 = sectionTabs[i].sections[j].host;
				if (f2 != null) {
					f2.refreshForId(id, h);
				}
			}
		}
	}	
	
	/**
	 * Releases each web view's temp file and each grid's rows, then repeats this in every non-null
	 * host of the section scroll and section tab controls. Input control values are not touched.
	 */
	void refreshAll() {
		
		int i;
		int j;
		FormHost f2 = null;
		
		for (i = 0; i < webViewCount; i++) {
			webViews[i].deleteTempFile();
		}
		
		for (i = 0; i < gridCount; i++) {
			grids[i].releaseRows();
		}
		
		for (i = 0; i < sectionScrollCount; i++) {
			for (j = 0; j < sectionScrolls[i].sectionCount; j++) {
				f2 = sectionScrolls[i].sections[j].host;
				if (f2 != null) {
					f2.refreshAll();
				}
			}
		}
		
		for (i = 0; i < sectionTabCount; i++) {
			for (j = 0; j < sectionTabs[i].sectionCount; j++) {
				f2 = sectionTabs[i].sections[j].host;
				if (f2 != null) {
					f2.refreshAll();
				}
			}
		}
	}
	
	/**
	 * Reattaches existing controls to a layout without rebuilding them. Control i gets index i,
	 * the dialog and the layout's child at position i, so the layout's children are expected in
	 * the same order as controls. The back link layout.model lets the layout reach this host.
	 * Always returns true.
	 */
	boolean attachLayout(ElementLayout layout) {
		
		int i;
		// z advances in step with i, so it always equals i.
		int z = 0;
		
		for (i = 0; i < controlCount; i++) {
			controls[i].attachToLayout(layout, i, dialog, layout.getChildAt(z));
			z++;
		}
		
		layout.model = this;
		this.layout = layout;
		
		return true;
	}
	
	/**
	 * Builds the controls of page index and section hostIdx for dialog frm, returning an empty
	 * string on success or an error message. Passed cursors are treated as already executed only
	 * when both are non-null; if either is null, both are run through readPageControls, and only
	 * cursors created here are freed. Example: pageCount given and rs null runs both queries, then
	 * frees only the new row cursor.
	 */
	String loadForm(CMyFormDlg frm, int index, int hostIdx, boolean createLayout, DbQuery2 pageCount, DbQuery2 rs) {
		
		String errMsg = "";
		if (createLayout) {
			// Created before any control loads, since loadFromConfig receives this.layout.
			this.layout = new AbsoluteLayout(frm) {
				
			    @Override
			    public boolean onInterceptTouchEvent(MotionEvent ev) {
			        // Remember the latest touch event before normal dispatch
			        CDadosCarregados.lastTouchEvent = ev;

			        return super.onInterceptTouchEvent(ev);
			    }
			};
		}
		
		this.dialog = frm;
		
		DbQuery2 countCursor;
		if (pageCount == null) {
			countCursor = new DbQuery2(CDadosCarregados.mainDb);
		}
		else {
			countCursor = pageCount;
		}
			
		DbQuery2 rowCursor;
		if (rs == null) {
			rowCursor = new DbQuery2(CDadosCarregados.mainDb);
		}
		else {
			rowCursor = rs;
		}
		
		// When both cursors are supplied they are used as already queried, with the column order
		// readPageControls produces.
		if (pageCount == null || rs == null) {
			errMsg = readPageControls(frm, index, hostIdx, countCursor, rowCursor);
			
			if (!errMsg.equals("")) {
				return errMsg;
			}
		}
		
		// First pass: column 0 is the control type and column 1 the number of rows of that type.
		// Types that never appear keep their previous array and count, which on a new host are
		// null and 0.
		countCursor.moveFirst();
		// viewCount is summed only for types 2, 3, 4, 6, 8, 9, 14 and 17, the same types whose
		// views the second pass stores.
		this.viewCount = 0;
		while (!countCursor.isEof()) {
			
			int tp = CUtil.StringToInt(countCursor.getString(0));
			int count = CUtil.StringToInt(countCursor.getString(1));

			switch (tp) {
			case 1:
				this.textFields2 = new TextFieldControl2[count];
				this.textField2Count = count;
				break;
			case 2:
				this.textFields = new TextInputField[count];
				this.textFieldCount = count;
				this.viewCount += count;
				break;
			case 3:
				this.checks = new CheckControl[count];
				this.checkCount = count;
				this.viewCount += count;
				break;
			case 4:
				this.radios = new RadioGroupField[count];
				this.radioCount = count;
				this.viewCount += count;
				break;
			case 5:
				this.buttons = new ButtonField[count];
				this.buttonCount = count;
				break;
			case 6:
				this.comboFields = new IntControl[count];
				this.comboFieldCount = count;
				this.viewCount += count;
				break;
			case 7:
				this.graphics = new ResultType[count];
				this.graphicCount = count;
				break;
			case 8:
				this.possibleAnswers = new PossibleAnswersField[count];
				this.possibleAnswerCount = count;
				this.viewCount += count;
				break;
			case 9:
				this.tables = new ListControl[count];
				this.tableCount = count;
				this.viewCount += count;
				break;
			case 10:
				this.shapes = new ShapeElement[count];
				this.shapeCount = count;
				break;
			case 11:
				this.images = new ImageFieldControl[count];
				this.imageCount = count;
				break;
			case 12:
				this.charts = new ChartControl[count];
				this.chartCount = count;
				break;
			case 13:
				this.grids = new GridControl[count];
				this.gridCount = count;
				break;
			case 14:
				this.webViews = new WebViewControl[count];
				this.webViewCount = count;
				this.viewCount += count;
				break;
			case 15:
				this.sectionScrolls = new SectionScrollView[count];
				this.sectionScrollCount = count;
				break;
			case 16:
				this.sectionTabs = new CounterControl[count];
				this.sectionTabCount = count;
				break;
			case 17:
				this.videos = new VideoControl[count];
				this.videoCount = count;
				this.viewCount += count;
				break;
			}
			countCursor.moveNext();
		}
		
		// This total is used only to size controls; it is reset to 0 before the second pass counts
		// the controls as they are built.
		this.controlCount = this.textField2Count + this.textFieldCount + this.checkCount + this.radioCount + this.buttonCount + 
							this.comboFieldCount + this.graphicCount + 
							this.possibleAnswerCount + this.tableCount + this.shapeCount + this.imageCount + this.chartCount + this.gridCount + this.webViewCount + 
							this.sectionScrollCount + this.sectionTabCount + this.videoCount;				
			
		this.controls = new BaseControl[this.controlCount];
		
		// With no view-bearing controls, views is not reallocated and the loop below does nothing.
		if (this.viewCount > 0) {
			this.views = new View[this.viewCount];
		}
		
		for (int i = 0; i < this.viewCount; i++) {
			this.views[i] = null;
		}
		
		// Window flags are changed only when the page has web views, and only on the UI thread
		// through frm.uiHandler.
		if (webViewCount > 0) {
			CUtil.runOnUiThread(true, frm.uiHandler, new Callback() {
				
				@Override
				public void execute() {
					if (frm.getWindow() != null) {
						frm.getWindow().setFlags(16777216, 16777216);
					}
				}
			});
		}
		
		this.controlCount = 0;
		// Next free slot per type, indexed by type - 1, so row types must lie between 1 and 17.
		// Example: rows of types 2, 3 and 2 fill textFields[0], checks[0] and textFields[1], and
		// controls[0] to controls[2].
		short[] typeCounters = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		int ctrlIdx = 0;
		int viewIdx = 0;
		// Keeps the latest ShapeElement built so far and is handed to loadFromConfig for every
		// later control; null until a shape row appears.
		ShapeElement se = null;
		
		rowCursor.moveFirst();
		// Second pass: rows arrive in PGDFOR order, and each one builds the control for its type,
		// stores it in both arrays and configures it from the current row.
		while (!rowCursor.isEof()) {
			
			int type = CUtil.StringToInt(rowCursor.getString(1));
			short slot = typeCounters[type - 1];

			switch (type) {
			case 1:
				this.textFields2[slot] = new TextFieldControl2();
				this.controls[ctrlIdx] = this.textFields2[slot];
				break;
			case 2:
				this.textFields[slot] = new TextInputField();
				this.controls[ctrlIdx] = this.textFields[slot];
				break;
			case 3:
				this.checks[slot] = new CheckControl();
				this.controls[ctrlIdx] = this.checks[slot];
				break;
			case 4:
				this.radios[slot] = new RadioGroupField();
				this.controls[ctrlIdx] = this.radios[slot];
				break;
			case 5:
				this.buttons[slot] = new ButtonField();
				this.controls[ctrlIdx] = this.buttons[slot];
				break;
			case 6:
				this.comboFields[slot] = new IntControl();
				this.controls[ctrlIdx] = this.comboFields[slot];
				break;
			case 7:
				this.graphics[slot] = new ResultType();
				this.controls[ctrlIdx] = this.graphics[slot];
				break;
			case 8:
				this.possibleAnswers[slot] = new PossibleAnswersField();
				this.controls[ctrlIdx] = this.possibleAnswers[slot];
				break;
			case 9:
				this.tables[slot] = new ListControl();
				this.controls[ctrlIdx] = this.tables[slot];
				break;
			case 10:
				this.shapes[slot] = new ShapeElement();
				this.controls[ctrlIdx] = this.shapes[slot];
				se = this.shapes[slot];
				break;
			case 11:
				this.images[slot] = new ImageFieldControl();
				this.controls[ctrlIdx] = this.images[slot];
				break;
			case 12:
				this.charts[slot] = new ChartControl();
				this.controls[ctrlIdx] = this.charts[slot];
				break;
			case 13:
				this.grids[slot] = new GridControl();
				this.controls[ctrlIdx] = this.grids[slot];
				break;
			case 14:
				this.webViews[slot] = new WebViewControl();
				this.controls[ctrlIdx] = this.webViews[slot];
				break;
			case 15:
				this.sectionScrolls[slot] = new SectionScrollView();
				this.controls[ctrlIdx] = this.sectionScrolls[slot];
				break;
			case 16:
				this.sectionTabs[slot] = new CounterControl();
				this.controls[ctrlIdx] = this.sectionTabs[slot];
				break;
			case 17:
				this.videos[slot] = new VideoControl();
				this.controls[ctrlIdx] = this.videos[slot];
				break;
			}
			
			// Configuration happens before getView is read below.
			BaseControl.loadFromConfig(this.controls[ctrlIdx], rowCursor, frm, this, createLayout, this.layout, controlSeq++, se);
			
			// This type list matches the one the first pass used to size views, so viewIdx stays
			// below viewCount.
			if (type == 2 || type == 3 || type == 4 || type == 6 || type == 8 || type == 9 || type == 14 || type == 17) {
				this.views[viewIdx] = this.controls[ctrlIdx].getView();
				viewIdx++;
			}
			
			typeCounters[type-1]++;
			ctrlIdx++;
			this.controlCount++;
			
			rowCursor.moveNext();
		}
		
		// Only cursors created in this method are freed; the caller keeps its own.
		if (pageCount == null) {
			countCursor.freeResult();
		}
		if (rs == null) {
			rowCursor.freeResult();
		}
		
		// This is the only call to assignFocusOrder in this class; a host attached with
		// attachLayout keeps whatever focus targets its views already have.
		if (createLayout) {
			assignFocusOrder();
		}
		return "";
	}
	
	/**
	 * Calls isReady on each control, ignoring the result, then drops the layout reference; the
	 * controls stay in this host. Always returns true.
	 */
	boolean detachLayout() {
		for (int i = 0; i < controlCount; i++) {
			controls[i].isReady();
		}
		layout = null;
		return true;
	}
	
	/**
	 * Returns the index of the first control whose tag matches, ignoring case, or -1. It searches
	 * this host, then row 0 of each grid, then each section scroll host, then each section tab
	 * host. Grids are searched through their first row, not the selected one, so the selected row
	 * does not change the result. tag must not be null.
	 */
	int findFieldIndex(String tag) {

		int i;
		int j;
		FormHost f2 = null;
		
		for (i = 0; i < this.controlCount; i++) {
			if (tag.equalsIgnoreCase(this.controls[i].tag)) {
				return this.controls[i].index;
			}
		}
		
		for (i = 0; i < this.gridCount; i++) {
			f2 = grids[i].getRow(0);
			if (f2 != null) {
				int ret = f2.findFieldIndex(tag);
				if (ret != -1) {
					return ret;
				}
			}
		}
		
		for (i = 0; i < this.sectionScrollCount; i++) {
			for (j = 0; j < sectionScrolls[i].sectionCount; j++) {
				f2 = sectionScrolls[i].sections[j].host;
				if (f2 != null) {
					int ret = f2.findFieldIndex(tag);
					if (ret != -1) {
						return ret;
					}
				}
			}
		}

		for (i = 0; i < this.sectionTabCount; i++) {
			for (j = 0; j < sectionTabs[i].sectionCount; j++) {
				f2 = sectionTabs[i].sections[j].host;
				if (f2 != null) {
					int ret = f2.findFieldIndex(tag);
					if (ret != -1) {
						return ret;
					}
				}
			}
		}
		
		return -1;
	}

	/**
	 * Parses the tag as a number and looks it up with findControlById. Returns the SQL form of the
	 * value, or an empty string when no control has that index.
	 */
	String getControlValue(String tag) {
		
		BaseControl ctrl = findControlById(CUtil.StringToInt(tag));
		if (ctrl != null) {
			return ctrl.getSqlValue(true);
		}
		else {
			return "";
		}
	}
	
	/**
	 * Returns 0 when no control has the parsed index.
	 */
	int getControlType(String tag) {
		BaseControl ctrl = findControlById(CUtil.StringToInt(tag));
		if (ctrl != null) {
			return ctrl.type;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Like getControlValue, but returns the display value from getValue.
	 */
	String getControlText(String tag) {
		
		BaseControl ctrl = findControlById(CUtil.StringToInt(tag));
		if (ctrl != null) {
			return ctrl.getValue();
		}
		else {
			return "";
		}
	}
	
	/**
	 * Depth-first search by index: this host's controls first, then the selected row of each grid,
	 * then the hosts of section scroll and section tab controls. The first match wins, so an index
	 * used at two depths resolves to the outer one. Returns null when nothing matches.
	 */
	BaseControl findControlById(int fieldIndex) {

		int i;
		int j;
		FormHost f2 = null;
		BaseControl fc = null;
		
		for (i = 0; i < this.controlCount; i++) {
			if (this.controls[i].index == fieldIndex) {
				return this.controls[i];
			}
		}
		
		for (i = 0; i < this.gridCount; i++) {
			f2 = this.grids[i].getSelectedRow();
			if (f2 != null) {
				fc = f2.findControlById(fieldIndex);
				if (fc != null) {
					return fc;
				}
			}
		}
		
		for (i = 0; i < this.sectionScrollCount; i++) {
			for (j = 0; j < this.sectionScrolls[i].sectionCount; j++) {
				f2 = this.sectionScrolls[i].sections[j].host;
				if (f2 != null) {
					fc = f2.findControlById(fieldIndex);
					if (fc != null) {
						return fc;
					}
				}
			}
		}
		
		for (i = 0; i < this.sectionTabCount; i++) {
			for (j = 0; j < this.sectionTabs[i].sectionCount; j++) {
				f2 = this.sectionTabs[i].sections[j].host;	
				if (f2 != null) {
					fc = f2.findControlById(fieldIndex);
					if (fc != null) {
						return fc;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Searches in the same order as findControlById, except that a non-negative rowIndex picks
	 * that row of each grid instead of the selected one. The same rowIndex is passed down, so a
	 * grid nested in a grid row is read at that row too. Controls directly in this host match
	 * regardless of rowIndex.
	 */
	BaseControl findControlByIdAndRow(int fieldIndex, int rowIndex) {
		
		int i;
		int j;
		FormHost f2 = null;
		BaseControl fc = null;
		
		for (i = 0; i < this.controlCount; i++) {
			if (this.controls[i].index == fieldIndex) {
				return this.controls[i];
			}
		}
		
		for (i = 0; i < this.gridCount; i++) {
			if (rowIndex < 0) {
				f2 = this.grids[i].getSelectedRow();
			}
			else {
				f2 = this.grids[i].getRow(rowIndex);
			}
			
			if (f2 != null) {
				fc = f2.findControlByIdAndRow(fieldIndex, rowIndex);
				if (fc != null) {
					return fc;
				}
			}
		}
		
		for (i = 0; i < this.sectionScrollCount; i++) {
			for (j = 0; j < sectionScrolls[i].sectionCount; j++) {
				f2 = sectionScrolls[i].sections[j].host;
				if (f2 != null) {
					fc = f2.findControlByIdAndRow(fieldIndex, rowIndex);
					if (fc != null) {
						return fc;
					}
				}
			}
		}
		
		for (i = 0; i < this.sectionTabCount; i++) {
			for (j = 0; j < sectionTabs[i].sectionCount; j++) {
				f2 = sectionTabs[i].sections[j].host;	
				if (f2 != null) {
					fc = f2.findControlByIdAndRow(fieldIndex, rowIndex);
					if (fc != null) {
						return fc;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Same search as findControlById, but a control matches only if both its index and its mode
	 * equal the arguments; grids are searched through their selected row.
	 */
	BaseControl findControlByIdAndType(int fieldIndex, int type) {
		
		int i;
		int j;
		FormHost f2 = null;
		BaseControl fc = null;
		
		for (i = 0; i < this.controlCount; i++) {
			if (this.controls[i].index == fieldIndex && this.controls[i].mode == type) {
				return this.controls[i];
			}
		}
		
		for (i = 0; i < this.gridCount; i++) {
			f2 = this.grids[i].getSelectedRow();
			if (f2 != null) {
				fc = f2.findControlByIdAndType(fieldIndex, type);
				if (fc != null) {
					return fc;
				}
			}
		}

		for (i = 0; i < this.sectionScrollCount; i++) {
			for (j = 0; j < sectionScrolls[i].sectionCount; j++) {
				f2 = sectionScrolls[i].sections[j].host;
				if (f2 != null) {
					fc = f2.findControlByIdAndType(fieldIndex, type);
					if (fc != null) {
						return fc;
					}
				}
			}
		}
		
		for (i = 0; i < this.sectionTabCount; i++) {
			for (j = 0; j < sectionTabs[i].sectionCount; j++) {
				f2 = sectionTabs[i].sections[j].host;
				if (f2 != null) {
					fc = f2.findControlByIdAndType(fieldIndex, type);
					if (fc != null) {
						return fc;
					}
				}
			}
		}
				
		return null;
	}
	
	/**
	 * Resets only this host's own controls; nested section and grid hosts are not visited.
	 */
	void resetControls() {
		for (int i = 0; i < controlCount; i++) {
			controls[i].reset();
		}
	}

	/**
	 * Removes fc by shifting later entries down one place in controls, in views (matched by
	 * fc.getView()) and in the per-kind array for fc's mode. Arrays keep their length and only the
	 * counts shrink. Example: controls A, B, C with count 3 and fc = B become A, C, C with count
	 * 2. Matching is by reference, and an array that does not hold fc keeps its count.
	 */
	void removeControl(BaseControl fc) {
		
		int i;
		int j = 0;
		boolean found = false;
		boolean needShrink = false;
		
		for (i = 0; i < controlCount; i++) {
			// Once the match is found, every later entry moves down one place; j ends one past the
			// last index, so j - 1 is the old count minus one.
			if (found || fc == controls[i]) {
				found = true;
				if (i < controlCount-1) {
					controls[i] = controls[i+1];
				}
				j = i+1;
				needShrink = true;
			}
		}
		if (needShrink) {
			controlCount = j-1;
		}
		
		found = false;
		needShrink = false;
		
		for (i = 0; i < viewCount; i++) {
			if (found || fc.getView() == views[i]) {
				found = true;
				if (i < viewCount-1) {
					views[i] = views[i+1];
				}
				j = i+1;
				needShrink = true;
			}
		}
		if (needShrink) {
			viewCount = j-1;
		}
		
		switch (fc.mode) {
		case 1:
			found = false;
			needShrink = false;
			
			for (i = 0; i < textField2Count; i++) {
				if (found || fc == textFields2[i]) {
					found = true;
					if (i < textField2Count-1) {
						textFields2[i] = textFields2[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				textField2Count = j-1;
			}
			break;
		case 2:
			found = false;
			needShrink = false;
			
			for (i = 0; i < textFieldCount; i++) {
				if (found || fc == textFields[i]) {
					found = true;
					if (i < textFieldCount-1) {
						textFields[i] = textFields[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				textFieldCount = j-1;
			}
			break;
		case 3:
			found = false;
			needShrink = false;
			
			for (i = 0; i < checkCount; i++) {
				if (found || fc == checks[i]) {
					found = true;
					if (i < checkCount-1) {
						checks[i] = checks[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				checkCount = j-1;
			}
			break;
		case 4:
			found = false;
			needShrink = false;
			
			for (i = 0; i < radioCount; i++) {
				if (found || fc == radios[i]) {
					found = true;
					if (i < radioCount-1) {
						radios[i] = radios[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				radioCount = j-1;
			}
			break;
		case 5:
			found = false;
			needShrink = false;
			
			for (i = 0; i < buttonCount; i++) {
				if (found || fc == buttons[i]) {
					found = true;
					if (i < buttonCount-1) {
						buttons[i] = buttons[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				buttonCount = j-1;
			}
			break;
		case 6:
			found = false;
			needShrink = false;
			
			for (i = 0; i < comboFieldCount; i++) {
				if (found || fc == comboFields[i]) {
					found = true;
					if (i < comboFieldCount-1) {
						comboFields[i] = comboFields[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				comboFieldCount = j-1;
			}
			break;
		case 7: 
			found = false;
			needShrink = false;
			
			for (i = 0; i < graphicCount; i++) {
				if (found || fc == graphics[i]) {
					found = true;
					if (i < graphicCount-1) {
						graphics[i] = graphics[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				graphicCount = j-1;
			}
			break;
		case 8:
			found = false;
			needShrink = false;
			
			for (i = 0; i < possibleAnswerCount; i++) {
				if (found || fc == possibleAnswers[i]) {
					found = true;
					if (i < possibleAnswerCount-1) {
						possibleAnswers[i] = possibleAnswers[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				possibleAnswerCount = j-1;
			}
			break;
		case 9:
			found = false;
			needShrink = false;
			
			for (i = 0; i < tableCount; i++) {
				if (found || fc == tables[i]) {
					found = true;
					if (i < tableCount-1) {
						tables[i] = tables[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				tableCount = j-1;
			}
			break;
		case 10:
			found = false;
			needShrink = false;
			
			for (i = 0; i < shapeCount; i++) {
				if (found || fc == shapes[i]) {
					found = true;
					if (i < shapeCount-1) {
						shapes[i] = shapes[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				shapeCount = j-1;
			}
			break;
		case 11:
			found = false;
			needShrink = false;
			
			for (i = 0; i < imageCount; i++) {
				if (found || fc == images[i]) {
					found = true;
					if (i < imageCount-1) {
						images[i] = images[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				imageCount = j-1;
			}
			break;
		case 12:
			
			found = false;
			needShrink = false;
			
			for (i = 0; i < chartCount; i++) {
				if (found || fc == this.charts[i]) {
					found = true;
					if (i < chartCount-1) {
						this.charts[i] = this.charts[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				chartCount = j-1;
			}
			break;
		case 13:
			found = false;
			needShrink = false;
			
			for (i = 0; i < gridCount; i++) {
				if (found || fc == grids[i]) {
					found = true;
					if (i < gridCount-1) {
						grids[i] = grids[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				gridCount = j-1;
			}
			break;
		case 14:
			found = false;
			needShrink = false;
			
			for (i = 0; i < webViewCount; i++) {
				if (found || fc == webViews[i]) {
					found = true;
					if (i < webViewCount-1) {
						webViews[i] = webViews[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				webViewCount = j-1;
			}
			break;
		case 15:
			
			found = false;
			needShrink = false;
			
			for (i = 0; i < sectionScrollCount; i++) {
				if (found || fc == sectionScrolls[i]) {
					found = true;
					if (i < sectionScrollCount-1) {
						sectionScrolls[i] = sectionScrolls[i + 1];
					}
					j = i + 1;
					needShrink = true;
				}
			}
			if (needShrink) {
				sectionScrollCount = j-1;
			}
			break;
		case 16:

			found = false;
			needShrink = false;
			
			for (i = 0; i < sectionTabCount; i++) {
				if (found || fc == sectionTabs[i]) {
					found = true;
					if (i < sectionTabCount-1) {
						sectionTabs[i] = sectionTabs[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			if (needShrink) {
				sectionTabCount = j-1;
			}
			break;
		case 17:
			found = false;
			needShrink = false;
			
			for (i = 0; i < videoCount; i++) {
				if (found || fc == videos[i]) {
					found = true;
					if (i < videoCount-1) {
						videos[i] = videos[i+1];
					}
					j = i+1;
					needShrink = true;
				}
			}
			
			if (needShrink) {
				videoCount = j-1;
			}
			break;
		}
	}
	
	/**
	 * Looks the control up by index in this host and its nested hosts and applies actionCode with
	 * empty sub-fields; does nothing when no control has that index.
	 */
	void setControlValue(int fieldIndex, int actionCode, String newValue) {
		BaseControl fc = findControlById(fieldIndex);
		if (fc != null) {
			applyControlProperty(fc, actionCode, newValue, "");
		}
	}
	
	/**
	 * Applies one property change named by actionCode, with newValue given as a string. A null
	 * ctrl, or a code not handled below, does nothing. Several codes also apply the change to
	 * ctrl.linkedControl, some only when the skin type is CUSTOM.
	 */
	void applyControlProperty(BaseControl ctrl, int actionCode, String newValue, String actionSubFields) {
		
		if (ctrl == null) {
			return;
		}
		
		if (actionCode == 0) {
			ctrl.setTemplate(newValue);
		}
		else if (actionCode == 1) {
			// Only the exact string "1" makes the control visible; the linked control follows only
			// with the CUSTOM skin.
			ctrl.setVisible(newValue.equals("1"));
			if (ctrl.linkedControl != null && ctrl.skinType == BaseControl.SkinType.CUSTOM) {
				ctrl.linkedControl.setVisible(newValue.equals("1"));
			}
		}
		else if (actionCode == 2) {
			// "1" and "3" both make the control selectable; for a text input, "3" also sets
			// content-ready and any other value clears it.
			if (newValue.equals("1") || newValue.equals("3")) {
				ctrl.setSelectable(true);
			}
			else {
				ctrl.setSelectable(false);
			}

			if (ctrl.mode == 2) {
				((TextInputField) ctrl).setContentReady(newValue.equals("3"));
			}
		}
		else if (actionCode == 3) {
			if (newValue.equals("1")) {
				ctrl.checked = true;
			}
			else {
				ctrl.checked = false;
			}
		}
		else if (actionCode == 4) {
			ctrl.setDescription(newValue);
		}
		else if (actionCode == 5) {
			ctrl.setName(newValue);
		}
		else if (actionCode == 6) {
			
			// With a linked control, ctrl's own color changes only when it has no skin, while the
			// linked control always takes the new color.
			if (ctrl.linkedControl != null) {
				if (ctrl.skinType == BaseControl.SkinType.NONE) {
					ctrl.setForeColor(newValue);
				}
				ctrl.linkedControl.setForeColor(newValue);
			}
			else {
				ctrl.setForeColor(newValue);
			}
		}
		else if (actionCode == 7) {
			// Position and size codes 7 to 10 are also applied to the linked control, whatever the
			// skin type.
			ctrl.setLeft(CUtil.StringToInt(newValue));
			if (ctrl.linkedControl != null) {
				ctrl.linkedControl.setLeft(CUtil.StringToInt(newValue));
			}
		}
		else if (actionCode == 8) {
			ctrl.setTop(CUtil.StringToInt(newValue));
			if (ctrl.linkedControl != null) {
				ctrl.linkedControl.setTop(CUtil.StringToInt(newValue));
			}
		}
		else if (actionCode == 9) {
			ctrl.setWidth(CUtil.StringToInt(newValue));
			if (ctrl.linkedControl != null) {
				ctrl.linkedControl.setWidth(CUtil.StringToInt(newValue));
			}
		}
		else if (actionCode == 10) {
			
			ctrl.setHeight(CUtil.StringToInt(newValue));
			if (ctrl.linkedControl != null) {
				ctrl.linkedControl.setHeight(CUtil.StringToInt(newValue));
			}
		}
		else if (actionCode == 11) {
			// With "1", a control that has a linked control gets the CUSTOM skin, shows the linked
			// control only if ctrl is visible, and sets ctrl's fore color to "-1"; without a
			// linked control it gets the STANDARD skin. Any other value removes the skin, copies
			// the linked control's fore color back onto ctrl and hides the linked control.
			if (newValue.equals("1")) {
				if (ctrl.linkedControl != null) {
					if (ctrl.visible) {
						ctrl.linkedControl.setVisible(true);
					}
					ctrl.setSkinType(BaseControl.SkinType.CUSTOM);
					ctrl.setForeColor("-1");
				}
				else {
					ctrl.setSkinType(BaseControl.SkinType.STANDARD);
				}
			}
			else {
				ctrl.setSkinType(BaseControl.SkinType.NONE);
				if (ctrl.linkedControl != null) {
					ctrl.setForeColor(ctrl.linkedControl.foreColor);				
					ctrl.linkedControl.setVisible(false);
				}
			}
		}
		else if (actionCode == 13) {
			// The page index is clamped to 0 to 99, so "150" becomes 99 and "-3" becomes 0, and it
			// is copied to the linked control.
			ctrl.pageIndex = CUtil.StringToInt(newValue);
			if (ctrl.pageIndex < 0) {
				ctrl.pageIndex = 0;
			}
			else if (ctrl.pageIndex > 99) {
				ctrl.pageIndex = 99;
			}
			
			if (ctrl.linkedControl != null) {
				ctrl.linkedControl.pageIndex = ctrl.pageIndex;
			}
			
			// Toggle controls for active page
			if ((ctrl.pageIndex == dialog.columnCount || ctrl.pageIndex == 0) && ctrl.visible) {
				// Reached when ctrl is visible and its page is 0 or equals dialog.columnCount;
				// otherwise ctrl, and a CUSTOM-skinned linked control, are made inactive.
				ctrl.setActive(true);
				if (ctrl.linkedControl != null && ctrl.skinType == BaseControl.SkinType.CUSTOM) {
					ctrl.linkedControl.setActive(true);
				}
			}
			else {
				ctrl.setActive(false);
				if (ctrl.linkedControl != null && ctrl.skinType == BaseControl.SkinType.CUSTOM) {
					ctrl.linkedControl.setActive(false);
				}
			}
		}
		else if (actionCode == 14) {
			if (ctrl.mode == 2) {
				((TextInputField) ctrl).setHint2(newValue);
			}
		}
		else if (actionCode == 15) {
			// Codes 15 to 17 each replace one argument of setPlacement (the label, one of the two
			// positions, or the font size) and keep the others from the control.
			ctrl.setPlacement(newValue, ctrl.positions[0], ctrl.positions[1], ctrl.fontSize);
		}
		else if (actionCode == 16) {
			// Only the position chosen by dialog.currentIndex, which must be 0 or 1, is replaced.
			// Example: positions 10 and 20, currentIndex 1 and "35" call setPlacement with 10 and
			// 35.
			int[] pos = new int[2];
			pos[0] = ctrl.positions[0];
			pos[1] = ctrl.positions[1];
			
			pos[dialog.currentIndex] = CUtil.StringToInt(newValue);
			
			ctrl.setPlacement(ctrl.label, pos[0], pos[1], ctrl.fontSize);
		}
		else if (actionCode == 17) {
			ctrl.setPlacement(ctrl.label, ctrl.positions[0], ctrl.positions[1], CUtil.StringToInt(newValue));
		}
		else if (actionCode == 18) {
			if (ctrl.mode == 11) {
				((ImageFieldControl) ctrl).setPressedPath(newValue);
			}
		}
		else if (actionCode == 19) {
			// Only the hint field is stored; no setter is called, unlike code 14.
			ctrl.hint = newValue;
		}
		else if (actionCode == 20) {
			ctrl.setAlignment(BaseControl.getAlignment(CUtil.StringToInt(newValue)));
		}
		else if (actionCode == 49) {
			if (ctrl.mode == 2) {
				TextInputField tfc = ((TextInputField) ctrl);
				// The length limit applies only to text inputs of type 1 with a non-empty value.
				// Otherwise the limit is cleared and the edit text gets an empty filter list,
				// which drops any other filters it had as well.
				if (!newValue.equals("") && tfc.type == 1) {
					tfc.limitLength = true;
					tfc.maxLength = CUtil.StringToInt(newValue);
					
					if (tfc.editText != null) {
						tfc.editText.setFilters(new InputFilter[] { 
				        	new InputFilter.LengthFilter(tfc.maxLength) 
					    });
					}					
				}
				else {
					tfc.limitLength = false;
					if (tfc.editText != null) {
						tfc.editText.setFilters(new InputFilter[] { 
				        	
					    });
					}
				}
				
				// attachFocusListener is called after every change made by codes 49 to 52.
				tfc.attachFocusListener();
			}
		}
		else if (actionCode == 50) {
			if (ctrl.mode == 2) {
				TextInputField tfc = ((TextInputField) ctrl);
				// Minimum and maximum bounds (codes 50 and 51) apply only to type 2 text inputs
				// and are parsed as doubles; an empty value or another type clears the bound.
				if (!newValue.equals("") && tfc.type == 2) {
					tfc.hasMinimum = true;
					tfc.minimum = CUtil.StringToDouble(newValue);
				}
				else {
					tfc.hasMinimum = false;
				}
				
				tfc.attachFocusListener();
			}
		}
		else if (actionCode == 51) {
			if (ctrl.mode == 2) {
				TextInputField tfc = ((TextInputField) ctrl);
				if (!newValue.equals("") && tfc.type == 2) {
					tfc.hasMaximum = true;
					tfc.maximum = CUtil.StringToDouble(newValue);
				}
				else {
					tfc.hasMaximum = false;
				}
				
				tfc.attachFocusListener();
			}
		}
		else if (actionCode == 52) {
			if (ctrl.mode == 2) {
				TextInputField tfc = ((TextInputField) ctrl);
				if (!newValue.equals("") && tfc.type == 2) {
					tfc.limitDecimals = true;
					tfc.maxDecimals = CUtil.StringToInt(newValue);					
				}
				else {
					tfc.limitDecimals = false;
				}
				
				// updateInputType is called only for this code, after limitDecimals and
				// maxDecimals are set.
				tfc.updateInputType();
				tfc.attachFocusListener();
			}
		}
		else if (actionCode == 57) {
			// Select Section
			int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", actionSubFields, ")"));
			// The target control comes from CTRL(id) in actionSubFields. When no control with that
			// id exists in the dialog's root host or below it, the root host itself is the target.
			// A found control that is not a section scroll view (mode 15) stops the action.
			BaseControl sctrl = dialog.controls.findControlById(ctrlId);
			
			FormHost fh;
			int sIdx = 0;
			if (sctrl == null) {
				fh = dialog.controls;
			}
			else if (sctrl.mode != 15) {
				return;
			}
			else {
				// SEC_IND(n) in newValue is 1-based, so "SEC_IND(2)" selects sections[1]; an index
				// outside the section count stops the action.
				sIdx = CUtil.StringToInt(CUtil.extractBetween("SEC_IND(", newValue, ")"))-1;
				if (sIdx < 0 || sIdx >= ((SectionScrollView) sctrl).sectionCount) {
					return;
				}
			
				fh = ((SectionScrollView) sctrl).sections[sIdx].host;
			}
			
			if (fh == null) {
				return;
			}
			
			// The move happens only when the current parent differs from the target, and both
			// hosts need a non-null layout. ctrl and its linked control leave the old host's
			// arrays and layout. In the new host the linked control's view is added before ctrl's,
			// so ctrl is drawn above it.
			FormHost oldHost = ctrl.parent;
			if (oldHost != fh) {
				BaseControl link = ctrl.linkedControl;

				oldHost.removeControl(ctrl);
				oldHost.layout.removeView(ctrl.getView());

				if (link != null) {
					oldHost.removeControl(link);
					oldHost.layout.removeView(link.getView());
				}
				
				ctrl.parent = fh;
				if (link != null) {
					fh.layout.addView(link.getView());
					fh.addControl(link);
				}
				
				fh.layout.addView(ctrl.getView());
				fh.addControl(ctrl);
			}
		}
		else if (actionCode == 58) {
			// Opacity is applied to the linked control only with the CUSTOM skin.
			ctrl.setOpacity(CUtil.StringToInt(newValue));
			if (ctrl.linkedControl != null && ctrl.skinType == BaseControl.SkinType.CUSTOM) {
				ctrl.linkedControl.setOpacity(CUtil.StringToInt(newValue));
			}
		}
		else if (actionCode == 60) {
			
			// Same move as code 57, but the target must be a section tab control (mode 16), and
			// the 1-based section number comes from TAB_IND(n) in newValue.
			int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", actionSubFields, ")"));
			BaseControl sctrl = dialog.controls.findControlById(ctrlId);
			
			FormHost fh;
			int tIdx = 0;
			if (sctrl == null) {
				fh = dialog.controls;
			}
			else if (sctrl.mode != 16) {
				return;
			}
			else {
				tIdx = CUtil.StringToInt(CUtil.extractBetween("TAB_IND(", newValue, ")"))-1;
				if (tIdx < 0 || tIdx >= ((CounterControl) sctrl).sectionCount) {
					return;
				}
			
				fh = ((CounterControl) sctrl).sections[tIdx].host;
			}
			
			if (fh == null) {
				return;
			}
			
			FormHost oldHost = ctrl.parent;
			if (oldHost != fh) {
				
				BaseControl link = ctrl.linkedControl;
				
				oldHost.removeControl(ctrl);
				oldHost.layout.removeView(ctrl.getView());
				
				if (link != null) {
					oldHost.removeControl(link);
					oldHost.layout.removeView(link.getView());
				}
				
				ctrl.parent = fh;
				if (link != null) {
					fh.layout.addView(link.getView());
					fh.addControl(link);
				}
				
				fh.layout.addView(ctrl.getView());
				fh.addControl(ctrl);
			}
		}
		else if (actionCode == 61) {
			if (ctrl.mode == 17) {
				((VideoControl) ctrl).setVolume(CUtil.StringToInt(newValue));
			}
		}
	}
	
	/**
	 * Same as action code 0: sets the template of the control with that index, if one is found.
	 */
	void setControlText(int fieldIndex, String value) {
		BaseControl ctrl = findControlById(fieldIndex);
		if (ctrl != null) {
			ctrl.setTemplate(value);
		}
	}
	
	/**
	 * Stops cycling on every control of this host with empty arguments, unloads grid rows, and
	 * recurses into section hosts. It then blocks the calling thread, polling each control's
	 * running flag every 100 ms until it clears. There is no time limit, so a control that never
	 * clears running keeps this call waiting. Nested hosts finish their own wait before the outer
	 * wait starts.
	 */
	void stopCycling() {
		
		int i;
		
		for (i = 0; i < controlCount; i++) {
			controls[i].startCycling(false, "", "", 0, 0);
		}
		
		for (i = 0; i < gridCount; i++) {
			grids[i].unloadRows();
		}
		
		FormHost f = null;
		int j;
		
		for (i = 0; i < sectionScrollCount; i++) {
			for (j = 0; j < sectionScrolls[i].sectionCount; j++) {
				f = sectionScrolls[i].sections[j].host;
				if (f != null) {
					f.stopCycling();
				}
			}
		}
		
		for (i = 0; i < sectionTabCount; i++) {
			for (j = 0; j < sectionTabs[i].sectionCount; j++) {
				f = sectionTabs[i].sections[j].host;
				if (f != null) {
					f.stopCycling();
				}
			}
		}
		
		// Wait until every control has stopped
		for (i = 0; i < controlCount; i++) {
			while (controls[i].running) {
				CUtil.sleepMillis(100);
			}
		}
	}
}
