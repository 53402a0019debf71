/*
 * onCreate loads configuration 1 through FormDefinition.loadConfig and fills the server, port and
 * password fields. The Save button runs save, which writes them back into the MFSYN row with
 * SYNNUM 1. It inserts the row with fixed defaults when none exists, and otherwise updates only
 * its type, server, port and master password.
 */
package com.milerel.kclientlibv50;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.taltatro.MSSSmartPhoneV51.R;

/**
 * Edits the sync server of synchronization configuration 1 (MFSYN row SYNNUM = 1, TCP/IP): address, port and
 * master password. Answers resultCode 1 when saved, so CSincronizarDlg reloads the configuration.
 */
public class CSincronizarServerDlg extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.csincronizarserverdlg);

		DbQuery2 q = new DbQuery2(CDadosCarregados.terminalDb);
		FormDefinition config = new FormDefinition();
		// An empty answer from loadConfig means the configuration loaded; on any error text the
		// fields stay empty.
		if (config.loadConfig(q, "", "1").equals("")){
			((EditText)findViewById(R.id.CSincronizarServerDlg_Server)).setText(config.server);
			((EditText)findViewById(R.id.CSincronizarServerDlg_Port)).setText(CUtil.intToString(config.port));
			((EditText)findViewById(R.id.CSincronizarServerDlg_Password)).setText(config.masterPassword);
		}
		q.freeResult();

		findViewById(R.id.CSincronizarServerDlg_Save).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (save()){
					setResult(1);
					finish();
				}
			}});
	}

	boolean save(){
		// Single quotes are doubled because the values are spliced into SQL string literals, e.g.
		// a'b becomes a''b.
		String server = ((EditText)findViewById(R.id.CSincronizarServerDlg_Server)).getText().toString().trim().replace("'", "''");
		int port = CUtil.StringToInt(((EditText)findViewById(R.id.CSincronizarServerDlg_Port)).getText().toString().trim());
		// The password is encrypted with the app serial number first and escaped afterwards, so
		// any quotes in the encrypted text are doubled too.
		String password = CUtil.encryptText(((EditText)findViewById(R.id.CSincronizarServerDlg_Password)).getText().toString(),
			CDadosCarregados.appSerialNumber, true).replace("'", "''");
		DbQuery2 q = new DbQuery2(CDadosCarregados.terminalDb);
		boolean ok = q.exec("Select SYNNUM From MFSYN Where SYNNUM = 1");
		if (ok){
			q.moveFirst();
			// No row after moveFirst means configuration 1 does not exist yet.
			if (q.isEof())
				ok = q.exec("Insert Into MFSYN(SYNNUM, SYNDSC, SYNTIP, SYNPRT, SYNBDR, SYNPAR, SYNDTB, SYNSTB, SYNFLX, SYNTMO, SYNTNT, SYNTMW, "
					+ "SYNREC, SYNALT, SYNNOM, SYNSRV, SYNTEL, SYNUSR, SYNPWD, SYNMPW, SYNCMG, SYNENC, SYNIUC, SYNIIC, SYNSCF, SYNSPK, SYNCCB, SYNCCP) "
					+ "Values(1, 'Sync server', 3, " + CUtil.intToString(port) + ", 0, 0, 0, 0, 0, 30, 3, 0, "
					+ "'S', '', '', '" + server + "', '', '', '', '" + password + "', 0, 0, 0, 0, '', '', '', '')");
			else
				ok = q.exec("Update MFSYN Set SYNTIP = 3, SYNSRV = '" + server + "', SYNPRT = " + CUtil.intToString(port)
					+ ", SYNMPW = '" + password + "' Where SYNNUM = 1");
		}
		q.freeResult();
		// On failure the dialog stays open with no result set, so the caller reloads nothing.
		if (!ok)
			CUtil.showMessageWithTitle("", "Error saving the synchronization configuration!", this);
		return ok;
	}
}
