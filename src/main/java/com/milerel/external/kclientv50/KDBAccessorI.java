package com.milerel.external.kclientv50;

// Database access the host lends to a plug-in (implemented by DbQuery).
public interface KDBAccessorI
{
    boolean Execute(String query);

    void FreeConnection();

    int GetColumnCount();

    String GetFieldValueString(int column);

    String GetLastErrorMessage();

    int GetRecordCount();

    boolean IsEOF();

    boolean MoveFirst();

    boolean MoveNext();

    boolean ReConnect();
}
