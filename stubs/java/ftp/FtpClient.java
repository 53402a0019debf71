// Stand-in for ftp.FtpClient (an outside mail/file-transfer library the first commit only names): CDadosCarregados
// declares a field of this type; nothing calls a member of it.
package ftp;

public class FtpClient {
}
