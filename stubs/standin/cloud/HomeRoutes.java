/*
 * Part of the stand-in cloud (see CloudServer): houses, rooms, devices, groups, pairing tokens,
 * device commands, device reports and configs, the product catalogue, scenes, shares and share codes
 * (an accepted device or group share lets the friend read and control just that thing), and current weather. All
 * state lives in memory; a device command changes the device's stored properties and is pushed to
 * the house's members on the websocket (pushes carry the app's refresh types: 1 a device's properties
 * changed, 6 a device was deleted). On the websocket the stand-in also answers for the devices'
 * timers (commands 300011 list and 300010 set/change/delete).
 */
package standin.cloud;

import static standin.cloud.CloudServer.ApiError;
import static standin.cloud.CloudServer.BAD_REQUEST;
import static standin.cloud.CloudServer.Call;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers its HTTP handlers on the given CloudServer from the constructor and keeps houses,
 * pairing tokens, share codes, invitations, configs and reports in fields of this object, so the
 * state lasts only as long as the instance. Most handlers first resolve the house from the path's
 * first number through house(call), which rejects callers who are not members, while device and
 * group lookups also accept a thing reached through an accepted invitation (sharedWith). One
 * counter, nextId, numbers houses, rooms, groups, scenes, invitations and timers alike, so within
 * one run an id is not reused across those kinds. Property changes go through apply, which merges
 * the payload into the device's properties map and sends the change to each member of the device's
 * house through server.send.
 */
class HomeRoutes {

    static final int ROLE_OWNER = 1;
    static final int ROLE_MEMBER = 3;
    private static final String H = "/api/v1/house/(\\d+)";
    private static final String NOT_FOUND = "no such ";

    static class House {
        final int id;
        String name;
        String address = "";
        final Map<String, Integer> members = new LinkedHashMap<>();
        final Map<String, String> nicknames = new HashMap<>();
        final List<Map<String, Object>> rooms = new ArrayList<>();
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
        final Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> scenes = new LinkedHashMap<>();

        House(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final CloudServer server;
    private final Map<Integer, House> houses = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> pairingTokens = new HashMap<>();
    private final Map<String, Map<String, Object>> shareCodes = new HashMap<>();
    private final List<Map<String, Object>> invitations = new ArrayList<>();
    private final List<Map<String, Object>> products = new ArrayList<>();
    private final Map<String, Map<String, Object>> configs = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> reports = new HashMap<>();
    private int nextId = 1;

    HomeRoutes(CloudServer server) {
        this.server = server;
        seedProducts();
        houseRoutes();
        deviceRoutes();
        groupRoutes();
        productRoutes();
        sceneRoutes();
        shareRoutes();
        server.route("GET", "/v7/weather/now", true, call -> new CloudServer.Raw(weather(call)));
        server.route("GET", "/s6/weather/now", true, call -> {
            Map<String, Object> v7 = weather(call);
            return new CloudServer.Raw(map("status", "200".equals(v7.get("code")) ? "ok" : "unknown location", "now", v7.get("now")));
        });
    }

    /** A device that joined the network registers with the pairing token it was given. */
    void registerDevice(String token, String deviceId) {
        Map<String, Object> pairing = pairingTokens.get(token);
        if (pairing != null) {
            pairing.put("device_id", deviceId);
        }
    }

    /** A new account starts with one house holding one room. */
    void seed(CloudServer.Account account) {
        House house = newHouse(account, "My Home");
        house.rooms.add(room("Living room"));
    }

    /** A deleted account's houses go with it. */
    void removeOwned(CloudServer.Account account) {
        houses.values().removeIf(house -> Integer.valueOf(ROLE_OWNER).equals(house.members.get(account.username)));
    }

    private House newHouse(CloudServer.Account owner, String name) {
        House house = new House(nextId++, name);
        house.members.put(owner.username, ROLE_OWNER);
        houses.put(house.id, house);
        return house;
    }

    private Map<String, Object> room(String name) {
        return map("room_id", nextId++, "name", name);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    House house(Call call, String id) {
        House house = houses.get(Integer.parseInt(id));
        if (house == null || !house.members.containsKey(call.account.username)) {
            throw new ApiError(BAD_REQUEST, NOT_FOUND + "house");
        }
        return house;
    }

    private House house(Call call) {
        return house(call, call.path.group(1));
    }

    private Map<String, Object> houseInfo(House house, String username) {
        return map("house_id", house.id, "name", house.name, "address", house.address,
                "role", house.members.get(username), "device_num", house.devices.size(), "room_num", house.rooms.size());
    }

    private List<Map<String, Object>> roomsWithDevices(House house) {
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Map<String, Object> room : house.rooms) {
            List<Map<String, Object>> devices = new ArrayList<>();
            for (Map<String, Object> device : house.devices.values()) {
                if (room.get("room_id").equals(device.get("room_id"))) {
                    devices.add(device);
                }
            }
            Map<String, Object> copy = new LinkedHashMap<>(room);
            copy.put("device_list", devices);
            rooms.add(copy);
        }
        return rooms;
    }

    private Map<String, Object> findRoom(House house, String roomId) {
        for (Map<String, Object> room : house.rooms) {
            if (String.valueOf(room.get("room_id")).equals(roomId)) {
                return room;
            }
        }
        throw new ApiError(BAD_REQUEST, NOT_FOUND + "room");
    }

    private Map<String, Object> device(House house, String deviceId) {
        Map<String, Object> device = house.devices.get(deviceId);
        if (device == null) {
            throw new ApiError(BAD_REQUEST, NOT_FOUND + "device");
        }
        return device;
    }

    /** The device in any house of the caller, or shared with the caller. */
    private Map<String, Object> anyDevice(Call call, String deviceId) {
        Map<String, Object> device = findDevice(call, deviceId);
        if (device == null) {
            throw new ApiError(BAD_REQUEST, NOT_FOUND + "device");
        }
        return device;
    }

    private Map<String, Object> findDevice(Call call, String deviceId) {
        for (House house : houses.values()) {
            if (house.members.containsKey(call.account.username) && house.devices.containsKey(deviceId)) {
                return house.devices.get(deviceId);
            }
        }
        House shared = sharedWith(call, "device", deviceId);
        return shared == null ? null : shared.devices.get(deviceId);
    }

    /** The house of a thing whose share the caller has accepted, or null. */
    private House sharedWith(Call call, String type, String thingId) {
        for (Map<String, Object> invitation : invitations) {
            if (call.account.username.equals(invitation.get("username")) && Boolean.TRUE.equals(invitation.get("accepted"))
                    && type.equals(invitation.get("thing_type")) && thingId.equals(String.valueOf(invitation.get("thing_id")))) {
                return houses.get((Integer) invitation.get("house_id"));
            }
        }
        return null;
    }

    private House houseOf(Map<String, Object> device) {
        return houses.get((Integer) device.get("house_id"));
    }

    private void houseRoutes() {
        server.route("GET", "/api/v1/house", false, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (House house : houses.values()) {
                if (house.members.containsKey(call.account.username)) {
                    list.add(houseInfo(house, call.account.username));
                }
            }
            return map("list", list);
        });
        server.route("POST", "/api/v1/house", false, call -> {
            House house = newHouse(call.account, call.string("name"));
            house.address = String.valueOf(call.params.getOrDefault("address", ""));
            String rooms = String.valueOf(call.params.getOrDefault("room_list", ""));
            for (String name : rooms.split(",")) {
                if (!name.trim().isEmpty()) {
                    house.rooms.add(room(name.trim()));
                }
            }
            return houseInfo(house, call.account.username);
        });
        server.route("GET", "/api/v1/house/statistic", false, call -> {
            int devices = 0;
            int rooms = 0;
            for (String id : call.string("house_ids").split(",")) {
                House house = house(call, id);
                devices += house.devices.size();
                rooms += house.rooms.size();
            }
            return map("device_num", devices, "room_num", rooms);
        });
        server.route("GET", H, false, call -> {
            House house = house(call);
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map.Entry<String, Integer> member : house.members.entrySet()) {
                members.add(map("username", member.getKey(), "role", member.getValue(),
                        "share_nickname", house.nicknames.get(member.getKey())));
            }
            Map<String, Object> detail = houseInfo(house, call.account.username);
            detail.put("rooms", house.rooms);
            detail.put("members", members);
            return detail;
        });
        server.route("GET", H + "/detail", false, call -> {
            House house = house(call);
            Map<String, Object> detail = houseInfo(house, call.account.username);
            detail.put("rooms", roomsWithDevices(house));
            return detail;
        });
        server.route("PUT", H, false, call -> {
            House house = house(call);
            if (call.params.containsKey("name")) {
                house.name = call.string("name");
            }
            if (call.params.containsKey("address")) {
                house.address = call.string("address");
            }
            return houseInfo(house, call.account.username);
        });
        server.route("DELETE", H, false, call -> {
            House house = house(call);
            if (house.members.get(call.account.username) != ROLE_OWNER) {
                throw new ApiError(BAD_REQUEST, "only the owner deletes a house");
            }
            houses.remove(house.id);
            return null;
        });
        server.route("GET", H + "/ota", false, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> device : house(call).devices.values()) {
                list.add(map("device_id", device.get("device_id"), "product_key", device.get("product_key"),
                        "current_version", device.get("version"), "new_version", device.get("version")));
            }
            return list;
        });
        server.route("GET", H + "/room", false, call -> map("room_list", roomsWithDevices(house(call))));
        server.route("POST", H + "/room", false, call -> {
            Map<String, Object> room = room(call.string("name"));
            house(call).rooms.add(room);
            return room;
        });
        server.route("PUT", H + "/room/(\\d+)", false, call -> {
            findRoom(house(call), call.path.group(2)).put("name", call.string("name"));
            return null;
        });
        server.route("DELETE", H + "/room/(\\d+)", false, call -> {
            House house = house(call);
            Map<String, Object> room = findRoom(house, call.path.group(2));
            house.rooms.remove(room);
            for (Map<String, Object> device : house.devices.values()) {
                if (room.get("room_id").equals(device.get("room_id"))) {
                    device.put("room_id", house.rooms.isEmpty() ? 0 : house.rooms.get(0).get("room_id"));
                }
            }
            return null;
        });
        server.route("PUT", "/api/v1/room/sort", false, call -> {
            for (Object item : list(call, "list")) {
                Map<?, ?> order = (Map<?, ?>) item;
                int roomId = (int) Math.round((Double) order.get("room_id"));
                for (House house : houses.values()) {
                    if (!house.members.containsKey(call.account.username)) {
                        continue;
                    }
                    for (Map<String, Object> room : house.rooms) {
                        if (room.get("room_id").equals(roomId)) {
                            room.put("sort", (int) Math.round((Double) order.get("sort")));
                        }
                    }
                    house.rooms.sort((a, b) -> Integer.compare((Integer) a.getOrDefault("sort", 0), (Integer) b.getOrDefault("sort", 0)));
                }
            }
            return null;
        });
        server.route("PUT", H + "/device/([^/]+)/room", false, call -> {
            House house = house(call);
            int roomId = call.integer("room_id");
            findRoom(house, String.valueOf(roomId));
            device(house, call.path.group(2)).put("room_id", roomId);
            return null;
        });
        server.route("GET", H + "/thing/(device|device_group|room)", false, call -> {
            House house = house(call);
            switch (call.path.group(2)) {
                case "device":
                    return map("list", new ArrayList<>(house.devices.values()));
                case "device_group":
                    return map("list", new ArrayList<>(house.groups.values()));
                default:
                    return map("list", house.rooms);
            }
        });
        server.route("PUT", H + "/thing/(device|device_group|room)/sort", false, call -> {
            House house = house(call);
            Map<String, Integer> sort = new HashMap<>();
            for (Object item : list(call, "list")) {
                Map<?, ?> entry = (Map<?, ?>) item;
                sort.put(String.valueOf(entry.get("thing_id")), (int) Math.round((Double) entry.get("sort")));
            }
            String key = call.path.group(2).equals("device") ? "device_id"
                    : call.path.group(2).equals("room") ? "room_id" : "group_id";
            List<Map<String, Object>> things = new ArrayList<>(key.equals("device_id") ? house.devices.values()
                    : key.equals("room_id") ? house.rooms : house.groups.values());
            things.sort((a, b) -> Integer.compare(sort.getOrDefault(String.valueOf(a.get(key)), Integer.MAX_VALUE),
                    sort.getOrDefault(String.valueOf(b.get(key)), Integer.MAX_VALUE)));
            if (key.equals("room_id")) {
                house.rooms.clear();
                house.rooms.addAll(things);
            } else if (key.equals("device_id")) {
                house.devices.clear();
                things.forEach(thing -> house.devices.put((String) thing.get(key), thing));
            } else {
                house.groups.clear();
                things.forEach(thing -> house.groups.put((Integer) thing.get(key), thing));
            }
            return null;
        });
    }

    private static List<?> list(Call call, String key) {
        Object value = call.params.get(key);
        if (!(value instanceof List)) {
            throw new ApiError(BAD_REQUEST, key + " is missing");
        }
        return (List<?>) value;
    }

    private void deviceRoutes() {
        server.route("POST", "/api/v1/device/paring_token", false, call -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> request = new HashMap<>(call.params);
            request.put("username", call.account.username);
            pairingTokens.put(token, request);
            return map("token", token, "expire_time", call.integer("expire_time"));
        });
        server.route("POST", H + "/device/([^/]+)", false, call -> {
            House house = house(call);
            String deviceId = call.path.group(2);
            Map<String, Object> product = product(call.string("product_key"));
            Map<String, Object> device = map("device_id", deviceId, "product_key", call.string("product_key"),
                    "device_name", call.params.getOrDefault("device_name", deviceId), "house_id", house.id,
                    "room_id", house.rooms.isEmpty() ? 0 : house.rooms.get(0).get("room_id"),
                    "online", true, "version", "1.0.0", "properties", new LinkedHashMap<String, Object>(),
                    "mac", call.params.get("mac"), "device_type", product.get("device_type"), "other_type", product.get("other_type"));
            house.devices.put(deviceId, device);
            return device;
        });
        server.route("DELETE", H + "/device/([^/]+)", false, call -> {
            House house = house(call);
            device(house, call.path.group(2));
            house.devices.remove(call.path.group(2));
            for (Map<String, Object> group : house.groups.values()) {
                ((List<?>) group.get("devices")).removeIf(member -> call.path.group(2).equals(((Map<?, ?>) member).get("device_id")));
            }
            notifyHouse(house, map("type", 6, "house_id", house.id, "device_id", call.path.group(2)));
            return null;
        });
        server.route("GET", H + "/device/([^/]+)/status", false, call -> {
            Map<String, Object> device = call.path.group(1).equals("0") ? findDevice(call, call.path.group(2))
                    : house(call).devices.get(call.path.group(2));
            Map<String, Object> pairing = call.params.containsKey("token") ? pairingTokens.get(call.string("token")) : null;
            boolean registered = pairing != null && call.path.group(2).equals(pairing.get("device_id"));
            return map("device_id", call.path.group(2), "bind_status", device != null || registered ? 1 : 0,
                    "online", registered || device != null && Boolean.TRUE.equals(device.get("online")));
        });
        server.route("GET", "/api/v1/device/bind_result", false, call -> {
            Map<String, Object> request = pairingTokens.get(call.string("token"));
            if (request == null) {
                throw new ApiError(BAD_REQUEST, "unknown token");
            }
            return map("bind_status", request.containsKey("device_id") ? 1 : 0, "device_id", request.get("device_id"),
                    "product_key", request.get("product_key"));
        });
        server.route("POST", "/api/v1/device/command", false, call -> {
            Map<String, Object> device = anyDevice(call, call.string("device_id"));
            apply(device, call.params.get("payload"));
            return null;
        });
        server.route("POST", "/api/v1/thing/status", false, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object item : list(call, "list")) {
                Map<String, Object> device = anyDevice(call, String.valueOf(((Map<?, ?>) item).get("device_id")));
                list.add(map("device_id", device.get("device_id"), "product_key", device.get("product_key"),
                        "online", device.get("online"), "properties", device.get("properties")));
            }
            return map("list", list);
        });
        server.route("POST", "/api/v1/device/virtual", false, call -> {
            Map<String, Object> code = redeem(call);
            House mine = firstHouse(call.account);
            Map<String, Object> source = houses.get((Integer) code.get("house_id")).devices.get(code.get("thing_id"));
            Map<String, Object> device = new LinkedHashMap<>(source);
            device.put("properties", new LinkedHashMap<>((Map<?, ?>) source.get("properties")));
            device.put("house_id", mine.id);
            device.put("room_id", mine.rooms.isEmpty() ? 0 : mine.rooms.get(0).get("room_id"));
            mine.devices.put((String) device.get("device_id"), device);
            return device;
        });
        server.route("POST", "/api/v1/thing/report", false, call -> {
            String deviceId = call.string("device_id");
            anyDevice(call, deviceId);
            Map<String, Object> report = new LinkedHashMap<>(call.params);
            report.put("time", System.currentTimeMillis() / 1000);
            reports.computeIfAbsent(deviceId, id -> new ArrayList<>()).add(0, report);
            return null;
        });
        server.route("GET", "/api/v1/device/([^/]+)/report_log", false, call -> {
            anyDevice(call, call.path.group(1));
            List<Map<String, Object>> all = reports.getOrDefault(call.path.group(1), Collections.emptyList());
            int number = call.params.containsKey("number") ? call.integer("number") : 20;
            int from = Math.min(all.size(), ((call.params.containsKey("page") ? call.integer("page") : 1) - 1) * number);
            return map("total", all.size(), "list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + number))));
        });
        server.route("POST", "/api/v1/thing/config", false, call -> {
            anyDevice(call, call.string("thing_id"));
            configs.put(call.string("thing_id"), new LinkedHashMap<>(call.params));
            return configs.get(call.string("thing_id"));
        });
        server.route("GET", "/api/v1/thing/config", false, call -> config(call, call.string("thing_id")));
        server.route("PUT", "/api/v1/thing/config/([^/]+)", false, call -> {
            Map<String, Object> config = config(call, call.path.group(1));
            config.putAll(call.params);
            config.put("thing_id", call.path.group(1));
            return config;
        });
        server.route("DELETE", "/api/v1/thing/config/([^/]+)", false, call -> {
            config(call, call.path.group(1));
            configs.remove(call.path.group(1));
            return null;
        });
    }

    /** The stored config of a device the caller may reach. */
    private Map<String, Object> config(Call call, String thingId) {
        anyDevice(call, thingId);
        Map<String, Object> config = configs.get(thingId);
        if (config == null) {
            throw new ApiError(BAD_REQUEST, NOT_FOUND + "config");
        }
        return config;
    }

    private House firstHouse(CloudServer.Account account) {
        for (House house : houses.values()) {
            if (house.members.containsKey(account.username)) {
                return house;
            }
        }
        throw new ApiError(BAD_REQUEST, NOT_FOUND + "house");
    }

    /** A command's data becomes the device's properties; the change is pushed to the house. */
    @SuppressWarnings("unchecked")
    private void apply(Map<String, Object> device, Object payload) {
        if (!(payload instanceof Map)) {
            throw new ApiError(BAD_REQUEST, "payload is missing");
        }
        Object data = ((Map<String, Object>) payload).get("data");
        Map<String, Object> changes = data instanceof Map ? (Map<String, Object>) data : (Map<String, Object>) payload;
        Map<String, Object> properties = (Map<String, Object>) device.get("properties");
        properties.putAll(changes);
        notifyHouse(houseOf(device), map("type", 1, "device_id", device.get("device_id"), "data", changes));
    }

    private void notifyHouse(House house, Map<String, Object> message) {
        for (String username : house.members.keySet()) {
            server.send(username, message);
        }
    }

    private void groupRoutes() {
        server.route("POST", H + "/group", false, call -> {
            House house = house(call);
            List<Object> devices = new ArrayList<>();
            if (call.params.get("devices") instanceof List) {
                for (Object member : (List<?>) call.params.get("devices")) {
                    device(house, String.valueOf(((Map<?, ?>) member).get("device_id")));
                    devices.add(member);
                }
            }
            int id = nextId++;
            Map<String, Object> group = map("group_id", id, "group_name", call.string("group_name"),
                    "product_key", call.params.get("rn_product_key"), "mesh_mac", call.params.get("mesh_mac"),
                    "extend", call.params.get("extend"), "devices", devices);
            house.groups.put(id, group);
            return group;
        });
        server.route("GET", H + "/group/(\\d+)", false, this::sharedGroup);
        server.route("PUT", H + "/group/(\\d+)", false, call -> {
            group(call).put("group_name", call.string("group_name"));
            return null;
        });
        server.route("PUT", H + "/group/(\\d+)/device", false, call -> {
            group(call).put("devices", new ArrayList<>(list(call, "devices")));
            return null;
        });
        server.route("DELETE", H + "/group/(\\d+)", false, call -> {
            group(call);
            house(call).groups.remove(Integer.parseInt(call.path.group(2)));
            return null;
        });
        server.route("DELETE", H + "/group/(\\d+)/device/([^/]+)", false, call -> {
            List<?> devices = (List<?>) group(call).get("devices");
            if (!devices.removeIf(member -> call.path.group(3).equals(((Map<?, ?>) member).get("device_id")))) {
                throw new ApiError(BAD_REQUEST, NOT_FOUND + "device in group");
            }
            return null;
        });
        server.route("POST", H + "/group/(\\d+)/command", false, call -> {
            Map<String, Object> group = sharedGroup(call);
            House house = houses.get(Integer.parseInt(call.path.group(1)));
            for (Object member : (List<?>) group.get("devices")) {
                apply(device(house, String.valueOf(((Map<?, ?>) member).get("device_id"))), call.params.get("payload"));
            }
            return null;
        });
        server.route("GET", H + "/device/([^/]+)/group", false, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> group : house(call).groups.values()) {
                for (Object member : (List<?>) group.get("devices")) {
                    if (call.path.group(2).equals(((Map<?, ?>) member).get("device_id"))) {
                        list.add(group);
                    }
                }
            }
            return map("list", list);
        });
        server.route("GET", "/api/v1/group/product_key", false, call -> {
            Map<String, Object> product = product(call.string("product_key"));
            List<String> keys = new ArrayList<>();
            for (Map<String, Object> other : products) {
                if (product.get("category").equals(other.get("category"))) {
                    keys.add((String) other.get("product_key"));
                }
            }
            return map("list", keys);
        });
    }

    /** A group of the caller's house, or one shared with the caller (to read and control only). */
    private Map<String, Object> sharedGroup(Call call) {
        House shared = sharedWith(call, "group", call.path.group(2));
        if (shared != null && String.valueOf(shared.id).equals(call.path.group(1))) {
            return shared.groups.get(Integer.parseInt(call.path.group(2)));
        }
        return group(call);
    }

    private Map<String, Object> group(Call call) {
        Map<String, Object> group = house(call).groups.get(Integer.parseInt(call.path.group(2)));
        if (group == null) {
            throw new ApiError(BAD_REQUEST, NOT_FOUND + "group");
        }
        return group;
    }

    private void seedProducts() {
        // the last two: how the app reaches the device over Bluetooth (a mesh node, or a local link of kind
        // "0" HF or "2" with token authentication)
        String[][] seed = {
                {"LM-LIGHT", "Mesh Light", "light", "ble_mesh", "mesh", null},
                {"LM-STRIP", "Light Strip", "light", "ble_mesh", "mesh", null},
                {"LM-PLUG", "Wi-Fi Plug", "plug", "wifi_ble", "local_ble", "0"},
                {"LM-SENSOR", "Radar Sensor", "sensor", "ble", "local_ble", "2"},
        };
        for (String[] p : seed) {
            products.add(map("product_key", p[0], "product_name", p[1], "category", p[2], "paring_type", p[3],
                    "product_icon", "icon/" + p[0] + ".png", "device_type", p[4], "other_type", p[5]));
        }
    }

    private Map<String, Object> product(String key) {
        for (Map<String, Object> product : products) {
            if (product.get("product_key").equals(key)) {
                return product;
            }
        }
        throw new ApiError(BAD_REQUEST, NOT_FOUND + "product");
    }

    /** The product's properties: power for every product, brightness for lights. */
    private List<Map<String, Object>> spec(String productKey) {
        List<Map<String, Object>> spec = new ArrayList<>();
        spec.add(map("identifier", "power_switch", "name", "Power", "data_type", "bool"));
        if (product(productKey).get("category").equals("light")) {
            spec.add(map("identifier", "brightness", "name", "Brightness", "data_type", "int"));
        }
        return spec;
    }

    private void productRoutes() {
        server.route("GET", "/api/v1/product", false, call -> map("list", products));
        server.route("GET", "/api/v1/product/panel", false, call -> {
            String key = call.string("product_key");
            product(key);
            return map("version", "1.0.0", "url", server.url() + "panel/" + key + ".bundle", "module_name", key);
        });
        server.route("POST", "/api/v1/product/panel/experience", false, call -> {
            Map<String, Object> code = redeem(call);
            String key = (String) houses.get((Integer) code.get("house_id")).devices.get(code.get("thing_id")).get("product_key");
            return map("product_key", key, "panel", map("version", "1.0.0", "module_name", key));
        });
        server.route("GET", "/api/v1/product/([^/]+)/guide", false, call -> {
            Map<String, Object> product = product(call.path.group(1));
            return map("list", Arrays.asList(
                    map("title", "Power on the " + product.get("product_name"), "image", "guide/power.png"),
                    map("title", "Hold the button until the light blinks", "image", "guide/blink.png")));
        });
        server.route("GET", "/api/v1/product/([^/]+)/spec", false, call -> map("list", spec(call.path.group(1))));
        server.route("GET", "/api/v1/product/([^/]+)/feature", false, call -> {
            List<Map<String, Object>> features = new ArrayList<>();
            for (Map<String, Object> property : spec(call.path.group(1))) {
                features.add(map("identifier", property.get("identifier"), "name", property.get("name")));
            }
            return map("trigger", features, "implement", features);
        });
        server.route("GET", "/api/v1/product/([^/]+)", false, call -> map("list", Collections.singletonList(product(call.path.group(1)))));
        server.route("GET", "/api/v1/voice/skill", false, call -> map("list", Collections.singletonList(
                map("name", "Voice control", "url", server.url() + "voice/" + call.string("group"), "group", call.string("group")))));
        server.route("GET", "/api/v1/voice/guide", false, call -> map("speaker", call.string("speaker"),
                "guide_url", server.url() + "voice/guide/" + call.string("speaker")));
        server.route("POST", "/api/v1/voice/verify_code", false, call -> map("code",
                UUID.randomUUID().toString().substring(0, 6), "expire_time", 300));
    }

    private void sceneRoutes() {
        server.route("POST", H + "/scene", false, call -> {
            Map<String, Object> scene = new LinkedHashMap<>(call.params);
            scene.put("task_id", String.valueOf(nextId++));
            house(call).scenes.put((String) scene.get("task_id"), scene);
            return scene;
        });
        server.route("GET", H + "/scene", false, call -> map("list", new ArrayList<>(house(call).scenes.values())));
        server.route("GET", H + "/scene/(\\d+)", false, this::scene);
        server.route("PUT", H + "/scene/(\\d+)", false, call -> {
            Map<String, Object> scene = scene(call);
            scene.putAll(call.params);
            scene.put("task_id", call.path.group(2));
            return null;
        });
        server.route("PUT", H + "/scene/(\\d+)/enable", false, call -> {
            scene(call).put("enable", call.integer("enable"));
            return null;
        });
        server.route("DELETE", H + "/scene/(\\d+)", false, call -> {
            scene(call);
            house(call).scenes.remove(call.path.group(2));
            return null;
        });
        server.route("POST", H + "/scene/(\\d+)/execute", false, call -> {
            House house = house(call);
            Map<String, Object> run = scene(call);
            call.account.taskLogs.add(0, map("task_id", run.get("task_id"), "scene_name", run.get("scene_name"),
                    "house_id", house.id, "time", System.currentTimeMillis() / 1000));
            Object actions = run.get("action_list");
            if (actions instanceof List) {
                for (Object action : (List<?>) actions) {
                    Map<?, ?> step = (Map<?, ?>) action;
                    apply(device(house, String.valueOf(step.get("device_id"))),
                            map(String.valueOf(step.get("identifier")), step.get("value")));
                }
            }
            return null;
        });
    }

    private Map<String, Object> scene(Call call) {
        Map<String, Object> scene = house(call).scenes.get(call.path.group(2));
        if (scene == null) {
            throw new ApiError(BAD_REQUEST, NOT_FOUND + "scene");
        }
        return scene;
    }

    /** The house a share target lives in, checked against the caller. */
    private House shareHouse(Call call, String type, String thingId) {
        for (House house : houses.values()) {
            if (!house.members.containsKey(call.account.username)) {
                continue;
            }
            boolean found = type.equals("house") ? String.valueOf(house.id).equals(thingId)
                    : type.equals("device") ? house.devices.containsKey(thingId)
                    : type.equals("group") ? house.groups.containsKey(Integer.parseInt(thingId))
                    : house.rooms.stream().anyMatch(room -> String.valueOf(room.get("room_id")).equals(thingId));
            if (found) {
                return house;
            }
        }
        throw new ApiError(BAD_REQUEST, NOT_FOUND + type);
    }

    private Map<String, Object> invite(Call call, String type, String thingId, String username, Object remark, Object role) {
        if (server.account(username) == null) {
            throw new ApiError(CloudServer.ACCOUNT_ERROR, "no such account");
        }
        House house = shareHouse(call, type, thingId);
        Map<String, Object> invitation = map("id", nextId++, "thing_type", type, "thing_id", thingId,
                "username", username, "owner", call.account.username, "remark", remark,
                "role", role == null ? ROLE_MEMBER : (int) Math.round(Double.parseDouble(String.valueOf(role))),
                "house_id", house.id);
        invitations.add(invitation);
        call.account.shares.add(invitation);
        return invitation;
    }

    /** The type and id of whatever a share body names. */
    static String[] target(Call call) {
        for (String type : new String[]{"device", "group", "room", "house"}) {
            if (call.params.containsKey(type + "_id") && !call.string(type + "_id").isEmpty()) {
                return new String[]{type, call.string(type + "_id")};
            }
        }
        throw new ApiError(BAD_REQUEST, "nothing to share");
    }

    private Map<String, Object> invitation(Call call, String id, boolean mine) {
        for (Map<String, Object> invitation : invitations) {
            if (String.valueOf(invitation.get("id")).equals(id)
                    && call.account.username.equals(invitation.get(mine ? "owner" : "username"))) {
                return invitation;
            }
        }
        throw new ApiError(BAD_REQUEST, NOT_FOUND + "share");
    }

    private Map<String, Object> redeem(Call call) {
        Map<String, Object> code = shareCodes.get(call.string("share_code"));
        if (code == null) {
            throw new ApiError(BAD_REQUEST, "unknown share code");
        }
        return code;
    }

    private void shareRoutes() {
        server.route("POST", "/api/v1/share", false, call -> {
            String[] target = target(call);
            return invite(call, target[0], target[1], call.string("username"), call.params.get("share_nickname"), null);
        });
        server.route("POST", "/api/v1/house/share_user", false, call -> {
            String[] target = target(call);
            return invite(call, target[0], target[1], call.string("username"), null, null);
        });
        server.route("POST", "/api/v1/thing_share/([a-z_]+)", false, call -> invite(call, call.path.group(1),
                call.string("thing_id"), call.string("username"), call.params.get("remark"), call.params.get("role")));
        server.route("GET", "/api/v1/thing_share/([a-z_]+)", false, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> invitation : invitations) {
                if (call.account.username.equals(invitation.get("username")) && call.path.group(1).equals(invitation.get("thing_type"))
                        && !Boolean.TRUE.equals(invitation.get("accepted"))) {
                    list.add(invitation);
                }
            }
            return list;
        });
        server.route("GET", "/api/v1/thing_share/([a-z_]+)/owner", false, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> invitation : invitations) {
                if (call.account.username.equals(invitation.get("owner")) && call.path.group(1).equals(invitation.get("thing_type"))
                        && call.string("thing_id").equals(invitation.get("thing_id"))) {
                    list.add(invitation);
                }
            }
            return list;
        });
        server.route("PUT", "/api/v1/thing_share/([a-z_]+)/(\\d+)/accept", false, call -> {
            Map<String, Object> invitation = invitation(call, call.path.group(2), false);
            invitation.put("accepted", true);
            House house = houses.get((Integer) invitation.get("house_id"));
            if (invitation.get("thing_type").equals("house")) {
                house.members.put(call.account.username, (Integer) invitation.get("role"));
            }
            call.account.accepted.add(invitation);
            return null;
        });
        server.route("PUT", "/api/v1/thing_share/([a-z_]+)/(\\d+)", false, call -> {
            Map<String, Object> invitation = invitation(call, call.path.group(2), true);
            invitation.put("remark", call.params.get("remark"));
            invitation.put("role", call.integer("role"));
            return null;
        });
        server.route("DELETE", "/api/v1/thing_share/([a-z_]+)/(\\d+)", false, call -> {
            Map<String, Object> invitation;
            try {
                invitation = invitation(call, call.path.group(2), false);
            } catch (ApiError notInvited) {
                invitation = invitation(call, call.path.group(2), true);
            }
            invitations.remove(invitation);
            server.account((String) invitation.get("owner")).shares.remove(invitation);
            return null;
        });
        server.route("PUT", "/api/v1/share/nickname", false, call -> {
            House house = house(call, call.string("house_id"));
            member(house, call.string("username"));
            house.nicknames.put(call.string("username"), call.string("share_nickname"));
            return null;
        });
        server.route("PUT", "/api/v1/share/role", false, call -> {
            House house = house(call, call.string("house_id"));
            if (house.members.get(call.account.username) != ROLE_OWNER) {
                throw new ApiError(BAD_REQUEST, "only the owner changes roles");
            }
            member(house, call.string("username"));
            house.members.put(call.string("username"), call.integer("role"));
            return null;
        });
        server.route("POST", H + "/share_code", false, call -> {
            House house = house(call);
            String type = call.params.containsKey("device_id") ? "device" : call.params.containsKey("group_id") ? "group" : "house";
            String thingId = type.equals("house") ? String.valueOf(house.id) : call.string(type + "_id");
            shareHouse(call, type, thingId);
            return shareCode(call, type, thingId, house);
        });
        server.route("POST", H + "/house_share_code", false, call -> {
            House house = house(call);
            return shareCode(call, "house", String.valueOf(house.id), house);
        });
        server.route("POST", "/api/v1/share/code/([A-Z0-9]+)", false, call -> {
            call.params.put("share_code", call.path.group(1));
            Map<String, Object> code = redeem(call);
            Map<String, Object> invitation = map("id", nextId++, "thing_type", code.get("thing_type"),
                    "thing_id", code.get("thing_id"), "username", call.account.username, "owner", code.get("owner"),
                    "role", ROLE_MEMBER, "house_id", code.get("house_id"));
            invitations.add(invitation);
            server.account((String) code.get("owner")).shares.add(invitation);
            return invitation;
        });
    }

    private static void member(House house, String username) {
        if (!house.members.containsKey(username)) {
            throw new ApiError(BAD_REQUEST, NOT_FOUND + "member");
        }
    }

    private Map<String, Object> shareCode(Call call, String type, String thingId, House house) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
        shareCodes.put(code, map("thing_type", type, "thing_id", thingId, "house_id", house.id, "owner", call.account.username));
        return map("share_code", code, "expire_time", 600);
    }

    /** Weather worked out from the coordinates ("lng,lat"), the same for the same place. */
    private Map<String, Object> weather(Call call) {
        String[] location = String.valueOf(call.params.get("location")).split(",");
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(location[0]);
            lat = Double.parseDouble(location[1]);
        } catch (RuntimeException e) {
            return map("code", "400");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return map("code", "404");
        }
        int temp = (int) Math.round(30 - Math.abs(lat) / 2);
        boolean rain = ((int) Math.abs(lng)) % 3 == 0;
        return map("code", "200", "now", map("temp", String.valueOf(temp), "icon", rain ? "305" : "100",
                "text", rain ? "Rain" : "Sunny", "humidity", String.valueOf(40 + (int) Math.abs(lng) % 50),
                "windSpeed", String.valueOf(3 + (int) Math.abs(lat) % 20)));
    }

    private static final int TIMER_ACTION = 300010;
    private static final int TIMER_LIST = 300011;

    /** The device's answer to a message sent to it on the push channel, or null. */
    @SuppressWarnings("unchecked")
    Map<String, Object> deviceMessage(CloudServer.Account account, Map<String, Object> message) {
        String deviceId = String.valueOf(message.get("device_id"));
        Map<String, Object> device = null;
        for (House house : houses.values()) {
            if (house.members.containsKey(account.username) && house.devices.containsKey(deviceId)) {
                device = house.devices.get(deviceId);
            }
        }
        if (device == null || !(message.get("command") instanceof Number)) {
            return null;
        }
        List<Map<String, Object>> timers = (List<Map<String, Object>>) device.computeIfAbsent("timers", key -> new ArrayList<>());
        int command = ((Number) message.get("command")).intValue();
        if (command == TIMER_LIST) {
            return map("command", TIMER_LIST, "device_id", deviceId, "data", map("task_list", timers));
        }
        if (command != TIMER_ACTION || !(message.get("data") instanceof Map)) {
            return null;
        }
        Map<String, Object> data = (Map<String, Object>) message.get("data");
        String action = data.keySet().iterator().next();
        Map<String, Object> timer = new LinkedHashMap<>((Map<String, Object>) data.get(action));
        Object id = timer.get("id") instanceof Number ? ((Number) timer.get("id")).intValue() : null;
        int result = 0;
        switch (action) {
            case "set_timer_task":
                id = nextId++;
                timer.put("id", id);
                timers.add(timer);
                break;
            case "set_change_timer_task":
                result = timers.removeIf(old -> old.get("id").equals(timer.get("id") instanceof Number
                        ? ((Number) timer.get("id")).intValue() : null)) ? 0 : 1;
                if (result == 0) {
                    timer.put("id", id);
                    timers.add(timer);
                }
                break;
            case "set_del_timer_task":
                Object removed = id;
                result = timers.removeIf(old -> old.get("id").equals(removed)) ? 0 : 1;
                break;
            default:
                result = 1;
        }
        return map("command", TIMER_ACTION, "device_id", deviceId, "data", map("action", action, "id", id, "result", result));
    }
}
