// Stand-in for smtp.SmtpClient (an outside mail/file-transfer library the first commit only names): CDadosCarregados
// declares a field of this type; nothing calls a member of it.
package smtp;

public class SmtpClient {
}
