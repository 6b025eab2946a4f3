package stubs;

import static stubs.CoreStandIn.queryInt;
import static stubs.CoreStandIn.update;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the system core's registration of its node and its port rescans (part of
 * {@link CoreStandIn}). At its start it registers this machine as a node (db_itf_instances, named
 * by its host name) with the network interfaces it has up and their addresses (net_interface,
 * net_interface_addr), dropping those it no longer has. It answers each port rescan command
 * (aam_maintenance command 14, state 1 = scheduled): it reads the ports this machine has in use
 * from /proc/net (TCP ports listening, UDP ports bound), writes them as this node's rows of
 * net_ip_port_stat (protocol 6 TCP, 17 UDP; the interface address, none for all addresses; own
 * when opened by the user this stand-in runs as; update = the command's id) and sets the
 * command's state to 2 (done).
 */
final class NetworkNode implements CoreStandIn.Handler {

    private static final int RESCAN_COMMAND = 14, SCHEDULED = 1, DONE = 2, TCP = 6, UDP = 17;
    private static final String TCP_LISTEN = "0A";

    private int nodeId;

    @Override
    public void start(Connection db) throws Exception {
        String host = Files.readString(Path.of("/proc/sys/kernel/hostname")).trim();
        nodeId = queryInt(db, "insert into db_itf_instances (name) values (?) on conflict (name) do update set name = excluded.name"
                + " returning id", host);
        List<Integer> interfaces = new ArrayList<>();
        List<Integer> addrs = new ArrayList<>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!ni.isUp()) {
                continue;
            }
            int interfaceId = queryInt(db, "insert into net_interface (nodeid, name) values (?, ?) on conflict (nodeid, name)"
                    + " do update set name = excluded.name returning id", nodeId, ni.getName());
            interfaces.add(interfaceId);
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                addrs.add(queryInt(db, "insert into net_interface_addr (nodeid, interfaceid, ipaddr) values (?, ?, ?)"
                        + " on conflict (interfaceid, ipaddr) do update set nodeid = excluded.nodeid returning id",
                        nodeId, interfaceId, text(address)));
            }
        }
        update(db, "delete from net_interface where nodeid = ? and id <> all (?)", nodeId, db.createArrayOf("integer", interfaces.toArray()));
        update(db, "delete from net_interface_addr where nodeid = ? and id <> all (?)", nodeId, db.createArrayOf("integer", addrs.toArray()));
        db.commit();
        CoreStandIn.log("node " + host + " is db_itf_instances " + nodeId + " with " + addrs.size() + " addresses");
    }

    @Override
    public void poll(Connection db) throws Exception {
        Integer command = queryInt(db, "select id from aam_maintenance where command = ? and state = ? order by id limit 1"
                + " for update skip locked", RESCAN_COMMAND, SCHEDULED);
        if (command == null) {
            db.commit();
            return;
        }
        Map<String, Integer> addrIds = new HashMap<>();
        try (PreparedStatement st = db.prepareStatement("select ipaddr, id from net_interface_addr where nodeid = ?")) {
            st.setInt(1, nodeId);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    addrIds.put(rs.getString(1), rs.getInt(2));
                }
            }
        }
        int ownUid = (Integer) Files.getAttribute(Path.of("/proc/self"), "unix:uid");
        update(db, "delete from net_ip_port_stat where nodeid = ?", nodeId);
        Set<String> seen = new LinkedHashSet<>();
        for (String file : List.of("tcp", "tcp6", "udp", "udp6")) {
            Path path = Path.of("/proc/net", file);
            if (!Files.isReadable(path)) {
                continue;
            }
            boolean tcp = file.startsWith("tcp");
            List<String> lines = Files.readAllLines(path);
            for (String line : lines.subList(1, lines.size())) {
                // sl local_address rem_address st tx_queue:rx_queue tr:tm->when retrnsmt uid ...
                String[] f = line.trim().split("\\s+");
                if (tcp && !f[3].equals(TCP_LISTEN)) {
                    continue;
                }
                String[] local = f[1].split(":");
                InetAddress address = address(local[0]);
                int port = Integer.parseInt(local[1], 16);
                Integer addrId = address.isAnyLocalAddress() ? null : addrIds.get(text(address));
                if (seen.add((tcp ? TCP : UDP) + " " + address + " " + port)) {
                    update(db, "insert into net_ip_port_stat (nodeid, addrid, protocol, port, \"range\", own, \"update\")"
                            + " values (?, ?, ?, ?, 1, ?, ?)", nodeId, addrId, tcp ? TCP : UDP, port,
                            Integer.parseInt(f[7]) == ownUid, command);
                }
            }
        }
        update(db, "update aam_maintenance set state = ? where id = ?", DONE, command);
        db.commit();
        CoreStandIn.log("rescan " + command + ": " + seen.size() + " ports in use");
    }

    /** An address of /proc/net: hex, in 32-bit words of the machine's byte order. */
    private static InetAddress address(String hex) throws Exception {
        byte[] bytes = HexFormat.of().parseHex(hex);
        if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            for (int word = 0; word < bytes.length; word += 4) {
                for (int i = 0; i < 2; i++) {
                    byte b = bytes[word + i];
                    bytes[word + i] = bytes[word + 3 - i];
                    bytes[word + 3 - i] = b;
                }
            }
        }
        return InetAddress.getByAddress(bytes);
    }

    /** The address as text, without the scope of an IPv6 link-local address. */
    private static String text(InetAddress address) {
        String text = address.getHostAddress();
        return text.contains("%") ? text.substring(0, text.indexOf('%')) : text;
    }
}
