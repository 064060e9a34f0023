// Backend stand-in: the in-memory state of the stand-in server, read from its seed file backend/seed.json.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Model {

    static final class User {
        int id;
        String username, password, name, phone, position;
        /** "admin" sets up and approves, "operator" operates pedestals, anything else only looks. */
        String role = "";
    }

    static final class Project {
        int id, visits;
        String name, cover_img, intro = "", create_time, update_time;
        List<Integer> members = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
    }

    static final class EquipType {
        int type_id, status = 2;
        String name, img;
    }

    static final class Pier {
        int id, project_id, type = 1;
        String name, length = "0", width = "0";
        double diameter, temp_length, max_offset = 5, max_angle = 30;
        List<String> devices = new ArrayList<>();
        List<Stage> stages = new ArrayList<>();
    }

    /** One stage of a pier; stats maps a template number to the largest offset on sides 1-4. */
    static final class Stage {
        String pier_type, roll_type;
        int pier_num;
        Map<String, double[]> stats = new LinkedHashMap<>();
    }

    static final class Pedestal {
        int id, project_id, beam_id, lock_hours = 72;
        /** 1 idle, 2 locked, 3 waiting for tension, 4 may be reset, 5 tensioned. */
        int status = 1;
        String name, number, mac = "", img_path = "", expire_time = "";
        boolean online;
        List<Device> devices = new ArrayList<>();
    }

    /** Serialized as it is (the app's SlopeInfo). Status 0 normal, 1 adjusting, 2 zeroed, 3 saved. */
    static final class Device {
        int battery, err_code, position, status;
        String number, slope_mac;
        double pole1_offset, pole2_offset;
    }

    static final class Beam {
        int id, project_id, pedestal_id;
        /** 0 free, 1 on a pedestal, 2 poured and done. */
        int status;
        String name, number, length, slope, reset_time = "";
    }

    static final class Notice {
        int id, to, publisher, target_type, target_sub_type, target_id;
        String title, content, created, publisher_name = "", target_name = "", extra_params = "";
        boolean is_new = true;
    }

    /** An unlock (type 1) or reset (type 2) application; status 0 pending, 1 agreed, 2 refused. */
    static final class Apply {
        int id, type, pedestal_id, project_id, beam_id, user_id, status;
        String time;
    }

    static final class Seed {
        List<User> users = new ArrayList<>();
        List<Project> projects = new ArrayList<>();
        List<EquipType> equipment_types = new ArrayList<>();
        List<Pier> piers = new ArrayList<>();
        List<Pedestal> pedestals = new ArrayList<>();
        List<Beam> beams = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<Apply> applies = new ArrayList<>();

        User user(Integer id) {
            for (User u : users) if (id != null && u.id == id) return u;
            return null;
        }

        Project project(int id) {
            for (Project p : projects) if (p.id == id) return p;
            return null;
        }

        Pier pier(int id) {
            for (Pier p : piers) if (p.id == id) return p;
            return null;
        }

        Pedestal pedestal(int id) {
            for (Pedestal p : pedestals) if (p.id == id) return p;
            return null;
        }

        Beam beam(int id) {
            for (Beam b : beams) if (b.id == id) return b;
            return null;
        }
    }
}
