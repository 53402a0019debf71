// Stand-in for imap.MailboxConnection (an outside mail/file-transfer library the first commit only names): CDadosCarregados
// declares a field of this type; nothing calls a member of it.
package imap;

public class MailboxConnection {
}
