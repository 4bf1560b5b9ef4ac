package unnamed;

/**
 * The channel directory: the channel keys of the schedule's name list, with their display names.
 * Each channel's tile in /i/res stands at its own position.
 */
public final class NoticeScreen {
    private static final String[] keys = {"ПК", "Р1", "НТВ", "КУЛ", "СТС", "ТНТ", "РЕН"};
    private static final String[] names = {"Первый канал", "Россия 1", "НТВ", "Культура", "СТС",
            "ТНТ", "РЕН ТВ"};

    /** The key's position in the directory, or -1 for a key it does not know */
    public final int getIndex(final String key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /** The display name of a key. Anything else, a display name among them, comes back as is. */
    public final String getName(final String key) {
        final int i = getIndex(key);
        return i < 0 ? key : names[i];
    }

    public final int getIcon(final String key) {
        return getIndex(key);
    }
}
