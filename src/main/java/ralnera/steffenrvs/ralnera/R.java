package ralnera.steffenrvs.ralnera;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050002;

    public static int ic_launcher_background = 0x7f050014;

    public static int purple_200 = 0x7f050017;

    public static int purple_500 = 0x7f050018;

    public static int purple_700 = 0x7f050019;

    public static int teal_200 = 0x7f05001a;

    public static int teal_700 = 0x7f05001b;

    public static int white = 0x7f05001e;

    private color() {}
  }

  public static final class drawable {
    public static int baseline_chevron_right_24 = 0x7f070004;

    public static int baseline_file_download_24 = 0x7f070005;

    public static int baseline_import_export_24 = 0x7f070006;

    public static int chessscanner = 0x7f070007;

    public static int client_24 = 0x7f070008;

    public static int content_copy_24 = 0x7f07001c;

    public static int edit_24 = 0x7f07001d;

    public static int error_24 = 0x7f07001e;

    public static int ic_launcher_background = 0x7f070027;

    public static int ic_launcher_foreground = 0x7f070028;

    public static int notes_24 = 0x7f070029;

    public static int remove = 0x7f070039;

    public static int running_24 = 0x7f07003a;

    public static int server_24 = 0x7f07003b;

    public static int settings_24 = 0x7f07003c;

    public static int start_24 = 0x7f07003d;

    public static int stop_24 = 0x7f07003e;

    public static int visibility_24 = 0x7f07003f;

    public static int visibility_off_24 = 0x7f070040;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0b0000;

    public static int ic_launcher_foreground = 0x7f0b0001;

    public static int ic_launcher_round = 0x7f0b0002;

    private mipmap() {}
  }

  public static final class string {
    public static int add = 0x7f0d0000;

    public static int app_downloaded = 0x7f0d0002;

    public static int app_name = 0x7f0d0003;

    public static int app_restart = 0x7f0d0004;

    public static int apply = 0x7f0d0005;

    public static int back = 0x7f0d0006;

    public static int cancel = 0x7f0d000e;

    public static int chessscanner_description = 0x7f0d000f;

    public static int chessscanner_never_show_again = 0x7f0d0010;

    public static int chessscanner_title = 0x7f0d0011;

    public static int chessscanner_view = 0x7f0d0012;

    public static int client_disconnected = 0x7f0d0013;

    public static int client_name = 0x7f0d0014;

    public static int client_port = 0x7f0d0015;

    public static int close = 0x7f0d0016;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0d0019;

    public static int connection_failed = 0x7f0d002c;

    public static int connection_failed_unknown_host = 0x7f0d002d;

    public static int create_client = 0x7f0d002f;

    public static int create_server = 0x7f0d0030;

    public static int delete = 0x7f0d0033;

    public static int dialog_add_shortcut_title = 0x7f0d0034;

    public static int dialog_clients_title = 0x7f0d0035;

    public static int dialog_delete_instance_text = 0x7f0d0036;

    public static int dialog_delete_instance_title = 0x7f0d0037;

    public static int dialog_remove_shortcut_title = 0x7f0d0038;

    public static int dialog_shortcut_autosend = 0x7f0d0039;

    public static int dialog_shortcut_label = 0x7f0d003a;

    public static int dialog_shortcut_value = 0x7f0d003b;

    public static int dismiss = 0x7f0d003c;

    public static int export = 0x7f0d003e;

    public static int export_logs = 0x7f0d003f;

    public static int font_size = 0x7f0d0043;

    public static int full_logs = 0x7f0d0044;

    public static int gcm_defaultSenderId = 0x7f0d0045;

    public static int google_api_key = 0x7f0d0046;

    public static int google_app_id = 0x7f0d0047;

    public static int google_crash_reporting_api_key = 0x7f0d0048;

    public static int google_storage_bucket = 0x7f0d0049;

    public static int hide_message_sender = 0x7f0d004a;

    public static int incoming_message = 0x7f0d004c;

    public static int instance_port = 0x7f0d004e;

    public static int instance_protocol = 0x7f0d004f;

    public static int instance_server_ip = 0x7f0d0050;

    public static int instance_state = 0x7f0d0051;

    public static int ips_state_hidden = 0x7f0d0052;

    public static int ips_state_visible = 0x7f0d0053;

    public static int log_message_client_connected = 0x7f0d0054;

    public static int log_message_client_disconnected = 0x7f0d0055;

    public static int log_message_server_failed_to_start = 0x7f0d0056;

    public static int log_message_server_started = 0x7f0d0057;

    public static int logmessage_client_connected = 0x7f0d0058;

    public static int logs_of = 0x7f0d0059;

    public static int logs_of_colon = 0x7f0d005a;

    public static int logsview_clients = 0x7f0d005b;

    public static int message = 0x7f0d0094;

    public static int no = 0x7f0d0099;

    public static int notification_client_connected_to = 0x7f0d009b;

    public static int notification_clients_running = 0x7f0d009c;

    public static int notification_connected_clients = 0x7f0d009d;

    public static int notification_server_running_on_port = 0x7f0d009e;

    public static int notification_servers_running = 0x7f0d009f;

    public static int notification_servers_running_pull_down_for_more_information = 0x7f0d00a0;

    public static int notification_stop_clients = 0x7f0d00a1;

    public static int notification_stop_servers = 0x7f0d00a2;

    public static int notifications_clients_running_pull_down_for_more_information = 0x7f0d00a3;

    public static int notifications_required_message = 0x7f0d00a7;

    public static int notifications_required_reason = 0x7f0d00a8;

    public static int outgoing_message = 0x7f0d00b3;

    public static int page_title_create_client = 0x7f0d00b4;

    public static int page_title_create_server = 0x7f0d00b5;

    public static int page_title_edit_client = 0x7f0d00b6;

    public static int page_title_edit_server = 0x7f0d00b7;

    public static int page_title_logs = 0x7f0d00b8;

    public static int page_title_overview = 0x7f0d00b9;

    public static int page_title_rules = 0x7f0d00ba;

    public static int port = 0x7f0d00bb;

    public static int project_id = 0x7f0d00bc;

    public static int quickstart_create_client = 0x7f0d00bd;

    public static int quickstart_create_server = 0x7f0d00be;

    public static int receiver = 0x7f0d00c1;

    public static int receiver_all = 0x7f0d00c2;

    public static int receiver_all_without_sender = 0x7f0d00c3;

    public static int receiver_sender = 0x7f0d00c4;

    public static int remove = 0x7f0d00c5;

    public static int reset_to_default = 0x7f0d00c6;

    public static int rules = 0x7f0d00c7;

    public static int save = 0x7f0d00cf;

    public static int send = 0x7f0d00d1;

    public static int server = 0x7f0d00d2;

    public static int server_ip = 0x7f0d00d3;

    public static int server_name = 0x7f0d00d4;

    public static int show_message_sender = 0x7f0d00d5;

    public static int state_running = 0x7f0d00d6;

    public static int state_stopped = 0x7f0d00d7;

    public static int theme_color = 0x7f0d00dc;

    public static int title_add_rule = 0x7f0d00dd;

    public static int title_quickstart = 0x7f0d00de;

    public static int title_remove_rule = 0x7f0d00df;

    public static int yes = 0x7f0d00e3;

    private string() {}
  }

  public static final class style {
    public static int Theme_RalneRa = 0x7f0e000a;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f100000;

    public static int data_extraction_rules = 0x7f100002;

    private xml() {}
  }
}
