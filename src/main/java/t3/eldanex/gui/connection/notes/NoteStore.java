package t3.eldanex.gui.connection.notes;

/**
 * Store of connection notes. It is only handed on to the auth panels; nothing calls a member of it
 * yet, so it declares none.
 */
public interface NoteStore {
}
