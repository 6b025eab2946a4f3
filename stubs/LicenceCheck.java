package stubs;

import static stubs.CoreStandIn.queryInt;
import static stubs.CoreStandIn.update;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Connection;
import java.util.Collections;
import java.util.HexFormat;
import java.util.TreeSet;

/**
 * STAND-IN for the system core's licence check (part of {@link CoreStandIn}). At its start it
 * writes the id of this computer (lic_computer_id row 1): the start of the SHA-256 of
 * /etc/machine-id, or of the hardware addresses of its network interfaces where there is none. It
 * refuses every uploaded licence: each lic_sources_installed row still INSTALLED becomes INVALID.
 * No key, setting, date or content makes a licence VALID.
 */
final class LicenceCheck implements CoreStandIn.Handler {

    // lic_sources_installed.state, as cz.nn.netspeaker.common.gen.enums.LicEState
    private static final int INSTALLED = 0, INVALID = 2;

    @Override
    public void start(Connection db) throws Exception {
        Path machineId = Path.of("/etc/machine-id");
        String source = Files.isReadable(machineId) ? Files.readString(machineId).trim() : "";
        if (source.isEmpty()) {
            TreeSet<String> macs = new TreeSet<>();
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.getHardwareAddress() != null) {
                    macs.add(HexFormat.of().formatHex(ni.getHardwareAddress()));
                }
            }
            source = String.join(",", macs);
        }
        String id = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8)))
                .substring(0, 16);
        update(db, "insert into lic_computer_id (id, computerid) values (1, ?) on conflict (id) do update set computerid = excluded.computerid", id);
        db.commit();
        CoreStandIn.log("computer id " + id);
    }

    @Override
    public void poll(Connection db) throws Exception {
        Integer id;
        while ((id = queryInt(db, "update lic_sources_installed set state = ? where id = (select id from lic_sources_installed"
                + " where state = ? order by id limit 1 for update skip locked) returning id", INVALID, INSTALLED)) != null) {
            db.commit();
            CoreStandIn.log("licence " + id + " refused: INVALID");
        }
        db.commit();
    }
}
