package stubs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN (part of the system core stand-in, see {@link CoreStandIn}): plays the test tone of the
 * maintenance commands 13 (aam_maintenance, int1 the sink, int2 the tone length in seconds) as
 * the core has a device do it: a scheduled command (state 1) of a known sink starts playing
 * (state 2) and ends (state 0) after its length; one of an unknown sink ends at once.
 */
final class TestTone implements CoreStandIn.Handler {

    private static final int SET_IDENT = 13;

    /** Commands playing now, with the time they end. */
    private final Map<Integer, Long> playing = new HashMap<>();

    @Override
    public void poll(Connection db) throws Exception {
        try (PreparedStatement select = db.prepareStatement("select m.id, m.int2, s.id from aam_maintenance m"
                + " left join aam_dev_sink s on s.id = m.int1 where m.command = ? and m.state = 1");
             PreparedStatement update = db.prepareStatement("update aam_maintenance set state = ? where id = ?")) {
            select.setInt(1, SET_IDENT);
            try (ResultSet rs = select.executeQuery()) {
                while (rs.next()) {
                    boolean known = rs.getObject(3) != null;
                    setState(update, rs.getInt(1), known ? 2 : 0);
                    if (known) {
                        playing.put(rs.getInt(1), System.currentTimeMillis() + 1000L * rs.getInt(2));
                    }
                }
            }
            for (var command : Map.copyOf(playing).entrySet()) {
                if (command.getValue() <= System.currentTimeMillis()) {
                    setState(update, command.getKey(), 0);
                    playing.remove(command.getKey());
                }
            }
        }
        db.commit();
    }

    private static void setState(PreparedStatement update, int id, int state) throws Exception {
        update.setInt(1, state);
        update.setInt(2, id);
        update.executeUpdate();
    }
}
