/*
 * Stand-in for libNativeSqlite3.so, the JNI library behind com.milerel.kclientlibv50.NativeSqlite3
 * (the original native library is not part of the project). It runs on Debian's SQLCipher
 * (libsqlcipher-dev): the whole SQLite API plus a real sqlite3_key/sqlite3_rekey.
 * Handles cross JNI as jlong pointers; strings cross as real UTF-8 (not JNI's modified UTF-8).
 * A database handle is a Conn, so that a change of key can reopen the file behind the same handle.
 * The maker's built-in project key cannot be had: sqlite3KeyPrj leaves project files plain.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sqlcipher/sqlite3.h>

#define FN(name) Java_com_milerel_kclientlibv50_NativeSqlite3_##name
#define PTR(x) ((void *)(intptr_t)(x))
#define HANDLE(p) ((jlong)(intptr_t)(p))
#define OPEN_FLAGS (SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE | SQLITE_OPEN_FULLMUTEX)

typedef struct {
    sqlite3 *db;
    int busyMs;     /* the busy time-out, given again to a reopened database */
} Conn;
#define DB(h) (((Conn *)PTR(h))->db)

/* Java String -> malloc'd UTF-8 C string (NULL for a null String). */
static char *utf8(JNIEnv *env, jstring s)
{
    if (s == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray bytes = (jbyteArray)(*env)->CallObjectMethod(env, s, getBytes, cs);
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *out = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *)out);
    out[n] = 0;
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, cs);
    (*env)->DeleteLocalRef(env, cls);
    return out;
}

/* UTF-8 C string -> Java String (null for NULL). */
static jstring jstr(JNIEnv *env, const char *s)
{
    if (s == NULL) return NULL;
    jsize n = (jsize)strlen(s);
    jbyteArray bytes = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *)s);
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, strCls, "<init>", "([BLjava/lang/String;)V");
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    jstring r = (jstring)(*env)->NewObject(env, strCls, ctor, bytes, cs);
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, cs);
    (*env)->DeleteLocalRef(env, strCls);
    return r;
}

static void setLong(JNIEnv *env, jlongArray a, jlong v)
{
    if (a != NULL) (*env)->SetLongArrayRegion(env, a, 0, 1, &v);
}

static void setInt(JNIEnv *env, jintArray a, jint v)
{
    if (a != NULL) (*env)->SetIntArrayRegion(env, a, 0, 1, &v);
}

JNIEXPORT jint JNICALL FN(sqlite3Free)(JNIEnv *env, jclass c, jlong p)
{
    sqlite3_free(PTR(p));
    return 0;
}

JNIEXPORT jint JNICALL FN(sqlite3Open)(JNIEnv *env, jclass c, jstring path, jlongArray hDB)
{
    Conn *conn = calloc(1, sizeof(Conn));
    char *p = utf8(env, path);
    int rc = sqlite3_open_v2(p ? p : "", &conn->db, OPEN_FLAGS, NULL);
    free(p);
    setLong(env, hDB, HANDLE(conn));
    return rc;
}

JNIEXPORT jint JNICALL FN(sqlite3Close)(JNIEnv *env, jclass c, jlong h)
{
    Conn *conn = PTR(h);
    if (conn == NULL) return SQLITE_OK;
    int rc = sqlite3_close_v2(conn->db);
    free(conn);
    return rc;
}

JNIEXPORT jint JNICALL FN(sqlite3BusyTimeout)(JNIEnv *env, jclass c, jlong h, jint ms)
{
    ((Conn *)PTR(h))->busyMs = ms;
    return sqlite3_busy_timeout(DB(h), ms);
}

JNIEXPORT jint JNICALL FN(sqlite3FreeTable)(JNIEnv *env, jclass c, jlong res)
{
    if (res != 0) sqlite3_free_table(PTR(res));
    return 0;
}

JNIEXPORT jint JNICALL FN(sqlite3Exec)(JNIEnv *env, jclass c, jlong h, jstring sql, jlongArray err)
{
    char *errmsg = NULL;
    char *s = utf8(env, sql);
    int rc = sqlite3_exec(DB(h), s ? s : "", NULL, NULL, &errmsg);
    free(s);
    setLong(env, err, HANDLE(errmsg));
    return rc;
}

JNIEXPORT jint JNICALL FN(sqlite3GetTable)(JNIEnv *env, jclass c, jlong h, jstring sql, jlongArray res,
                                           jintArray nRows, jintArray nCols, jlongArray err)
{
    char **table = NULL;
    char *errmsg = NULL;
    int rows = 0, cols = 0;
    char *s = utf8(env, sql);
    int rc = sqlite3_get_table(DB(h), s ? s : "", &table, &rows, &cols, &errmsg);
    free(s);
    setLong(env, res, HANDLE(table));
    setInt(env, nRows, rows);
    setInt(env, nCols, cols);
    setLong(env, err, HANDLE(errmsg));
    return rc;
}

/* The source pair comes first, the destination second (the callers' order). */
JNIEXPORT jlong JNICALL FN(sqlite3BackupInit)(JNIEnv *env, jclass c, jlong src, jstring srcName, jlong dst, jstring dstName)
{
    char *sn = utf8(env, srcName), *dn = utf8(env, dstName);
    sqlite3_backup *b = sqlite3_backup_init(DB(dst), dn, DB(src), sn);
    free(sn);
    free(dn);
    return HANDLE(b);
}

JNIEXPORT jint JNICALL FN(sqlite3BackupRemaining)(JNIEnv *env, jclass c, jlong b)
{
    return sqlite3_backup_remaining(PTR(b));
}

JNIEXPORT jint JNICALL FN(sqlite3BackupPagecount)(JNIEnv *env, jclass c, jlong b)
{
    return sqlite3_backup_pagecount(PTR(b));
}

JNIEXPORT jint JNICALL FN(sqlite3BackupStep)(JNIEnv *env, jclass c, jlong b, jint pages)
{
    return sqlite3_backup_step(PTR(b), pages);
}

JNIEXPORT jint JNICALL FN(sqlite3BackupFinish)(JNIEnv *env, jclass c, jlong b)
{
    return sqlite3_backup_finish(PTR(b));
}

JNIEXPORT jstring JNICALL FN(GetErrorMsg)(JNIEnv *env, jclass c, jlong p)
{
    return jstr(env, PTR(p));
}

/* The build's fixed strings: 1 application serial, 3 GUI serial, 4 DBC serial,
   5 the charset of the server protocol, 101 the product serial. */
JNIEXPORT jstring JNICALL FN(sqlite3MyField1)(JNIEnv *env, jclass c, jint idx)
{
    switch (idx) {
    case 1: return jstr(env, "KCLIENT-APP-50");
    case 3: return jstr(env, "KCLIENT-GUI-50");
    case 4: return jstr(env, "KCLIENT-DBC-50");
    case 5: return jstr(env, "UTF-8");
    case 101: return jstr(env, "KCLIENT-50");
    default: return jstr(env, "");
    }
}

/* Cell of a get_table result: row 0 holds the column names, so data rows start at 1. */
JNIEXPORT jstring JNICALL FN(GetRowString)(JNIEnv *env, jclass c, jlong res, jint row, jint col, jint nCols)
{
    char **table = PTR(res);
    if (table == NULL) return NULL;
    return jstr(env, table[row * nCols + col]);
}

JNIEXPORT jboolean JNICALL FN(RegisterUserFunctions)(JNIEnv *env, jclass c, jlong h)
{
    return h != 0 ? JNI_TRUE : JNI_FALSE;
}

/* Keys the database (an empty key: a plain file); a wrong key shows on the first read. */
static int applyKey(sqlite3 *db, const char *k)
{
    int rc = *k ? sqlite3_key(db, k, (int)strlen(k)) : SQLITE_OK;
    return rc == SQLITE_OK ? sqlite3_exec(db, "SELECT count(*) FROM sqlite_master", NULL, NULL, NULL) : rc;
}

JNIEXPORT jint JNICALL FN(sqlite3Key)(JNIEnv *env, jclass c, jlong h, jstring key)
{
    char *k = utf8(env, key);
    int rc = applyKey(DB(h), k ? k : "");
    free(k);
    return rc;
}

/* SQLCipher 3 neither encrypts a plain file nor makes an encrypted one plain in place: the database is exported
   (sqlcipher_export) into a new file with the new key, which then takes the old file's place behind the same handle. */
JNIEXPORT jint JNICALL FN(sqlite3Rekey)(JNIEnv *env, jclass c, jlong h, jstring key)
{
    Conn *conn = PTR(h);
    char *k = utf8(env, key);
    char *file = sqlite3_mprintf("%s", sqlite3_db_filename(conn->db, "main"));
    char *copy = sqlite3_mprintf("%s-rekey", file);
    char *sql = sqlite3_mprintf("ATTACH DATABASE %Q AS rekey KEY %Q; SELECT sqlcipher_export('rekey'); DETACH DATABASE rekey;",
                                copy, k ? k : "");
    remove(copy);
    int rc = sqlite3_exec(conn->db, sql, NULL, NULL, NULL);
    if (rc == SQLITE_OK) {
        sqlite3_close_v2(conn->db);
        rc = rename(copy, file) == 0 ? SQLITE_OK : SQLITE_CANTOPEN;
        if (sqlite3_open_v2(file, &conn->db, OPEN_FLAGS, NULL) == SQLITE_OK) {
            sqlite3_busy_timeout(conn->db, conn->busyMs);
            if (rc == SQLITE_OK) rc = applyKey(conn->db, k ? k : "");
        }
        else rc = SQLITE_CANTOPEN;
    }
    remove(copy);
    sqlite3_free(sql);
    sqlite3_free(copy);
    sqlite3_free(file);
    free(k);
    return rc;
}

JNIEXPORT jint JNICALL FN(sqlite3KeyPrj)(JNIEnv *env, jclass c, jlong h)
{
    return SQLITE_OK;
}
