/*
 * Robolectric tests that drive the older group chat through MainActivity's screens, with real
 * loopback sockets acting as peers and hosts. Each test calls start(), which runs a local
 * public-IP server and points the "publicip" preferences at it before MainActivity is built.
 * Screens are then worked by view id, and a ComposeDriver idles the main looper and polls for
 * conditions met on other threads. Activities that a screen starts by intent are built by hand
 * from the intent the shadow recorded. Groups live in GruppenFragment's static list and the
 * selected group is a ChatFragment static, so leaveAll resets both after every test.
 */
package ralnera.steffenrvs.ralnera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.Navigation;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import publicip.PublicIpServer;
import ralnera.steffenrvs.ralnera.fragments.ChatFragment;
import ralnera.steffenrvs.ralnera.fragments.GruppenFragment;
import ralnera.steffenrvs.ralnera.fragments.GruppenSettingsActivity;
import ralnera.steffenrvs.ralnera.fragments.VordefinierteAntwortenFragment;
import ralnera.steffenrvs.ralnera.fragments.VordefinierteTexteFragment;
import ralnera.steffenrvs.ralnera.fragments.addVorDefAntwActivity;
import ralnera.steffenrvs.ralnera.fragments.addVorDefTextActivity;

/** The older group chat (jobs G1–G9) as its MainActivity joins it, with loopback peers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatTest {
    /**
     * Application context, used both to seed shared preferences and to check what the screens
     * saved.
     */
    private final Context ctx = ApplicationProvider.getApplicationContext();
    /**
     * Sockets a test opens. leaveAll closes them so their ports are released after each test.
     */
    private final List<Closeable> open = new ArrayList<>();
    /**
     * Stays null when a test never calls start(), which is why leaveAll checks it.
     */
    private PublicIpServer publicIp;
    /**
     * Made in start(), so helpers that idle can only be used after start() has run.
     */
    private ComposeDriver ui;

    /**
     * Groups are disconnected before the static list is cleared, because afterwards no reference
     * to their sockets would be left to close them.
     */
    @After
    public void leaveAll() throws IOException {
        for (Gruppe g : GruppenFragment.gruppen) g.completeDisconnect();
        GruppenFragment.gruppen.clear();
        // Reset so that a later test's chat screen does not start on a group from this test.
        ChatFragment.selectedGruppe = null;
        for (Closeable c : open) c.close();
        if (publicIp != null) publicIp.stop();
    }

    private MainActivity start() throws IOException {
        // Port 0 lets the system pick a free port for the public-IP server.
        publicIp = PublicIpServer.start(0);
        // commit writes synchronously, so the URL is already stored when MainActivity reads it
        // during setup.
        ctx.getSharedPreferences("publicip", Context.MODE_PRIVATE).edit().putString("url", publicIp.getUrl()).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ui = new ComposeDriver(a);
        // Runs the work that setup posted, such as the first layout, before the test touches
        // views.
        ui.idle(100);
        return a;
    }

    /**
     * Binds port 0 to learn a free port, then closes the socket so the caller can bind that port
     * itself.
     */
    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    /**
     * Reads the navigation destination, which is how the tests check which drawer screen is
     * showing.
     */
    private static int destination(MainActivity a) {
        return Navigation.findNavController(a, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /**
     * A click only posts some of its effects, so the looper is idled before the next step looks at
     * the result.
     */
    private void click(Activity a, int id) { a.findViewById(id).performClick(); ui.idle(100); }

    /**
     * Judging by the views the tests use next, window 1 is the group list, 2 the join form, 3 the
     * create form, and 4 and 5 the predefined texts and answers.
     */
    private void show(MainActivity a, int window) { a.moveToWindow(window); ui.idle(100); }

    /** Taps a drawer entry. */
    private void drawer(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Drawer actions get a longer idle than clicks, so the navigation has settled before
        // destination() is read.
        ui.idle(500);
    }

    /**
     * Sets the text directly, without key events or an idle. The following click reads it.
     */
    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /** Hosts as the "create group" screen does (that screen itself is tried in hostedTcpGroupChatsWithPeer). */
    private Gruppe hostTcp(int port) {
        // Relies on addGruppe appending, so the last entry is the group just made.
        GruppenFragment.addGruppe(new Gruppe("tcp", port, ConnectionType.TCP));
        return GruppenFragment.gruppen.get(GruppenFragment.gruppen.size() - 1);
    }

    private Socket peer(int port) throws IOException {
        // Connects to loopback and registers the socket for closing in leaveAll.
        Socket s = new Socket("127.0.0.1", port);
        open.add(s);
        // The 5 s timeout makes a readLine that gets no data fail the test instead of blocking it.
        s.setSoTimeout(5000);
        return s;
    }

    private static BufferedReader reader(Socket s) throws IOException { return new BufferedReader(new InputStreamReader(s.getInputStream())); }

    /**
     * Autoflush is on, so each println reaches the group at once.
     */
    private static PrintWriter writer(Socket s) throws IOException { return new PrintWriter(s.getOutputStream(), true); }

    private static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity consumes the intent. If nothing was started, it returns null and
        // the next line fails the test.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the group in the group list, which starts the chat. */
    private ActivityController<ChatFragment> openChat(MainActivity a, int index) {
        show(a, 1);
        ListView lv = a.findViewById(R.id.lvGruppen);
        // Without populateItems the ListView under Robolectric has no child rows to click.
        shadowOf(lv).populateItems();
        shadowOf(lv).performItemClick(index);
        ui.idle(100);
        // The chat screen is an activity built from the intent the row click produced.
        return Robolectric.buildActivity(ChatFragment.class, started(a, ChatFragment.class)).setup();
    }

    /** The entries of the add dialog that [buttonId] opens. */
    private List<Object> offered(GruppenSettingsActivity gs, int buttonId) {
        click(gs, buttonId);
        // Takes the list from the dialog that the click just opened.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) entries.add(items.getAdapter().getItem(i));
        return entries;
    }

    /** Ticks the entry [item] in the add dialog that [buttonId] opens and confirms. */
    private void addInSettings(GruppenSettingsActivity gs, int buttonId, String item) {
        // offered opens the dialog, and the same latest dialog is then ticked and confirmed.
        int i = offered(gs, buttonId).indexOf(item);
        assertTrue(item + " offered", i >= 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        shadowOf(items).performItemClick(i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ui.idle(100);
    }

    @Test
    public void startShowsPublicIpAndDrawerLeadsToScreens() throws Exception {
        MainActivity a = start();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertEquals(a.getString(R.string.main_drawer_settings), String.valueOf(toolbar.getTitle()));
        TextView publicIpView = a.findViewById(R.id.tvPublicIP);
        // The IP appears only once the request to the local server has answered, so the test polls
        // instead of checking once.
        ui.waitFor("public IP shown", () -> publicIpView.getText().toString().equals("Public IP: 127.0.0.1"));
        // A long click copies the bare address, without the "Public IP: " prefix, to the
        // clipboard, as the next check shows.
        publicIpView.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("127.0.0.1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View hamburger = null;
        // The navigation button is the toolbar's ImageButton child. If there were several, the
        // last one found is used.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) hamburger = toolbar.getChildAt(i);
        hamburger.performClick();
        View root = a.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The drawer opens by animation. Idling in 16 ms steps and drawing each frame, 60 times
        // (about one second), lets it reach the open state before the check.
        for (int i = 0; i < 60; i++) { ui.idle(16); root.draw(new Canvas(frame)); }
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        drawer(a, R.id.nav_gruppen);
        assertEquals(R.id.nav_gruppen, destination(a));
    }

    @Test
    public void hostedTcpGroupChatsWithPeer() throws Exception {
        MainActivity a = start();
        click(a, R.id.btnCreateServer);
        // Hosts through the real create form, unlike hostTcp, to test the form itself.
        int port = freePort();
        type(a, R.id.etGruppenname, "tcp");
        type(a, R.id.etPort, "" + port);
        click(a, R.id.btnGruppeErstellen);
        assertEquals(R.id.nav_gruppen, destination(a));
        Gruppe g = GruppenFragment.gruppen.get(0);
        assertEquals(ConnectionType.TCP, g.getConnectionArt());
        drawer(a, R.id.nav_gruppe_erstellen);
        // After a create, the drawer must still be able to open the create form again.
        assertEquals("drawer opens the form after a create", R.id.nav_gruppe_erstellen, destination(a));
        drawer(a, R.id.nav_einstellungen);
        assertEquals(R.id.nav_einstellungen, destination(a));

        Socket peer = peer(port);
        BufferedReader in = reader(peer);
        // The group accepts on its own thread, so the test waits until the client is listed before
        // sending.
        ui.waitFor("client accepted", () -> g.getClients().size() == 1);
        writer(peer).println("hallo server");
        ui.waitFor("line received", () -> g.getText().contains("127.0.0.1: hallo server"));
        // One line received while no chat is open counts as one new message.
        assertEquals(1, g.getAnzahlNeuerNachrichten());

        ChatFragment chat = openChat(a, 0).get();
        // Opening the chat resets the count to zero.
        assertEquals(0, g.getAnzahlNeuerNachrichten());
        assertTrue(((TextView) chat.findViewById(R.id.tvConnectionConsole)).getText().toString().contains("hallo server"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.adView).getVisibility());
        type(chat, R.id.etConnectionText, "hallo peer");
        click(chat, R.id.btnConnectionSend);
        // The group's send writes the line to the connected peer.
        assertEquals("hallo peer", in.readLine());
        writer(peer).println("eins");
        writer(peer).println("zwei");
        // These lines arrive while the chat is open, so the check after pressing up shows the
        // count stays empty.
        ui.waitFor("lines read in the open chat", () -> g.getText().contains("zwei"));
        shadowOf(chat).clickMenuItem(android.R.id.home);
        ui.idle(100);
        ListView lv = a.findViewById(R.id.lvGruppen);
        shadowOf(lv).populateItems();
        // An empty count field means no unread messages are shown for the group's row.
        assertEquals("up arrow clears the count", "", ((TextView) lv.getChildAt(0).findViewById(R.id.tvNeueNachricht)).getText().toString());
    }

    @Test
    public void hostedUdpGroupExchangesDatagrams() throws Exception {
        MainActivity a = start();
        show(a, 3);
        int port;
        // Gets a free UDP port by binding port 0 and closing the socket right away.
        try (DatagramSocket s = new DatagramSocket(0)) { port = s.getLocalPort(); }
        click(a, R.id.radioUdp);
        type(a, R.id.etGruppenname, "udp");
        type(a, R.id.etPort, "" + port);
        click(a, R.id.btnGruppeErstellen);
        Gruppe g = GruppenFragment.gruppen.get(0);
        assertEquals(ConnectionType.UDP, g.getConnectionArt());

        DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        peer.setSoTimeout(5000);
        open.add(peer);
        byte[] hallo = "udp hallo".getBytes();
        peer.send(new DatagramPacket(hallo, hallo.length, InetAddress.getLoopbackAddress(), port));
        ui.waitFor("datagram received", () -> g.getText().contains("127.0.0.1: udp hallo"));
        g.send("udp back");
        DatagramPacket answer = new DatagramPacket(new byte[100], 100);
        // Waits at most the 5 s timeout, then fails with SocketTimeoutException.
        peer.receive(answer);
        // Decodes only getLength() bytes, because the 100-byte buffer is longer than the reply.
        assertEquals("udp back", new String(answer.getData(), 0, answer.getLength()));
    }

    @Test
    public void joinedGroupSendsConnectMessageAndChats() throws Exception {
        MainActivity a = start();
        // With the auto message on, the first line the host reads must be this text.
        click(a, R.id.rbAutoNachricht);
        type(a, R.id.etAutoNachricht, "hi from client");
        // Bound to loopback with a backlog of 50. The timeout keeps accept from blocking forever.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        open.add(server);

        click(a, R.id.btnCreateClient);
        assertEquals(R.id.nav_mit_gruppe_verbinden, destination(a));
        type(a, R.id.etGruppenname, "join");
        type(a, R.id.etIP, "127.0.0.1");
        type(a, R.id.etPort, "" + server.getLocalPort());
        click(a, R.id.btnMitGruppeVerbinden);
        assertEquals(R.id.nav_gruppen, destination(a));
        Gruppe g = GruppenFragment.gruppen.get(0);
        // The connection is already complete through the backlog before accept is called, so the
        // group is not marked failed.
        assertFalse(g.couldntConnect);
        drawer(a, R.id.nav_mit_gruppe_verbinden);
        assertEquals("drawer opens the form after a join", R.id.nav_mit_gruppe_verbinden, destination(a));

        Socket host = server.accept();
        host.setSoTimeout(5000);
        open.add(host);
        BufferedReader in = reader(host);
        assertEquals("hi from client", in.readLine());
        g.send("client says");
        assertEquals("client says", in.readLine());
        writer(host).println("server says");
        ui.waitFor("line received", () -> g.getText().contains("127.0.0.1: server says"));
        host.close();
        // Closing the host's side must make the group notice end of stream and mark itself failed.
        ui.waitFor("closed host marks the group failed", () -> g.couldntConnect);
    }

    @Test
    public void refusedJoinMarksGroupFailed() throws Exception {
        MainActivity a = start();
        // Nothing listens on this port, so the connection is refused.
        int port = freePort();
        show(a, 2);
        type(a, R.id.etGruppenname, "nobody");
        type(a, R.id.etIP, "127.0.0.1");
        type(a, R.id.etPort, "" + port);
        click(a, R.id.btnMitGruppeVerbinden);
        Gruppe g = GruppenFragment.gruppen.get(0);
        assertTrue(g.couldntConnect);
        assertNull(g.client);
        // The failure notice with the address is written into the group's own text.
        assertTrue(g.getText().contains(a.getString(R.string.gruppe_client_couldnt_connect_1) + "127.0.0.1"));
    }

    @Test
    public void predefinedAnswerRepliesAndTextButtonFillsInput() throws Exception {
        MainActivity a = start();
        int port = freePort();
        Gruppe g = hostTcp(port);
        Socket peer = peer(port);
        BufferedReader in = reader(peer);
        ui.waitFor("client accepted", () -> g.getClients().size() == 1);

        show(a, 5);
        click(a, R.id.btnAntwortErstelAendern);
        addVorDefAntwActivity answer = Robolectric.buildActivity(addVorDefAntwActivity.class, started(a, addVorDefAntwActivity.class)).setup().get();
        type(answer, R.id.etKennzeichnung, "pinger");
        type(answer, R.id.etText, "ping");
        type(answer, R.id.etAntw, "pong");
        // Chooses the "begins with" match, which lets "ping me" trigger the answer further down.
        click(answer, R.id.rbBeginntMit);
        click(answer, R.id.btnUebernehmen);
        assertTrue(answer.isFinishing());
        // Checks the saved form in the "vordefant" preferences, not only the in-memory list.
        assertTrue(ctx.getSharedPreferences("vordefant", Context.MODE_PRIVATE).getAll().containsValue("&*10ping"));

        show(a, 4);
        click(a, R.id.btnErstelAendern);
        addVorDefTextActivity text = Robolectric.buildActivity(addVorDefTextActivity.class, started(a, addVorDefTextActivity.class)).setup().get();
        type(text, R.id.etKennzeichnung, "gruss");
        type(text, R.id.etText, "vordef text!");
        click(text, R.id.btnUebernehmen);
        // The predefined text is stored as typed.
        assertTrue(ctx.getSharedPreferences("vordeftex", Context.MODE_PRIVATE).getAll().containsValue("vordef text!"));

        ActivityController<ChatFragment> chat = openChat(a, 0);
        shadowOf(chat.get()).clickMenuItem(R.id.action_settings);
        GruppenSettingsActivity settings = Robolectric.buildActivity(GruppenSettingsActivity.class, started(chat.get(), GruppenSettingsActivity.class)).setup().get();
        // Attaches the answer and the text to the selected group, by the labels typed above.
        addInSettings(settings, R.id.btnGruppeVorAntHinzu, "pinger");
        addInSettings(settings, R.id.btnGruppeVorTexHinzu, "gruss");
        settings.finish();

        writer(peer).println("ping me");
        // "ping me" begins with "ping", so the group answers the peer with "pong".
        assertEquals("pong", in.readLine());

        // The test relies on a pause and resume to make the chat show the text button added in
        // settings.
        chat.pause().resume();
        ui.idle(100);
        ArrayList<View> textButtons = new ArrayList<>();
        chat.get().findViewById(R.id.lvButtons).findViewsWithText(textButtons, "gruss", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("text button shown", 1, textButtons.size());
        // Tapping the button puts its text into the input field instead of sending it.
        textButtons.get(0).performClick();
        assertEquals("vordef text!", ((EditText) chat.get().findViewById(R.id.etConnectionText)).getText().toString());
    }

    /** A new process: the static lists are empty and no fragment has been made; the preferences stay. */
    private static void restartProcess(Class<?> fragment, List<?> list) throws ReflectiveOperationException {
        // Clears the in-memory list and resets the static addedStartText flag by reflection, so
        // the fragment reloads from preferences as after a restart.
        list.clear();
        Field added = fragment.getDeclaredField("addedStartText");
        added.setAccessible(true);
        added.set(null, false);
    }

    @Test
    public void savedTextsAndAnswersOfferedAfterRestart() throws Exception {
        // Stored entries use the keys id_n, btext_n and text_n, and the answers add antw_n. The
        // indices 0 and 1 set the order expected below.
        ctx.getSharedPreferences("vordeftex", Context.MODE_PRIVATE).edit()
                .putInt("id_0", 2).putString("btext_0", "Anpfiff").putString("text_0", "los")
                .putInt("id_1", 3).putString("btext_1", "Abpfiff").putString("text_1", "aus").commit();
        ctx.getSharedPreferences("vordefant", Context.MODE_PRIVATE).edit()
                .putInt("id_0", 2).putString("btext_0", "hallo").putString("text_0", "&*10hi").putString("antw_0", "ho")
                .putInt("id_1", 3).putString("btext_1", "tschuess").putString("text_1", "&*10bye").putString("antw_1", "ciao").commit();
        restartProcess(VordefinierteTexteFragment.class, VordefinierteTexteFragment.texte);
        restartProcess(VordefinierteAntwortenFragment.class, VordefinierteAntwortenFragment.antworten);
        // Dropped adapters force start() to build new ones from the reloaded lists.
        VordefinierteTexteFragment.vordeftexAdapter = null;
        VordefinierteAntwortenFragment.vordefantAdapter = null;
        start();

        // Set directly, because the settings screen works on ChatFragment's selected group.
        ChatFragment.selectedGruppe = hostTcp(freePort());
        GruppenSettingsActivity settings = Robolectric.buildActivity(GruppenSettingsActivity.class).setup().get();
        // Only the labels are offered, in stored index order.
        assertEquals(List.of("Anpfiff", "Abpfiff"), offered(settings, R.id.btnGruppeVorTexHinzu));
        assertEquals(List.of("hallo", "tschuess"), offered(settings, R.id.btnGruppeVorAntHinzu));
    }

    @Test
    public void removingClientAndLeavingGroupCloseSockets() throws Exception {
        MainActivity a = start();
        int port = freePort();
        Gruppe g = hostTcp(port);
        Socket first = peer(port);
        ui.waitFor("first client", () -> g.getClients().size() == 1);
        Socket second = peer(port);
        ui.waitFor("second client", () -> g.getClients().size() == 2);

        ChatFragment.selectedGruppe = g; // as tapping the group does
        GruppenSettingsActivity settings = Robolectric.buildActivity(GruppenSettingsActivity.class).setup().get();
        // The removal closes the first client, so its reader sees end of stream, a null line.
        click(settings, R.id.btnClientEntfernen);
        assertNull("removed client closed", reader(first).readLine());
        assertEquals(1, g.getClients().size());

        show(a, 1);
        ListView lv = a.findViewById(R.id.lvGruppen);
        shadowOf(lv).populateItems();
        // Calls the long-click listener directly. The positive button then confirms leaving the
        // group.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ui.idle(100);
        assertTrue(GruppenFragment.gruppen.isEmpty());
        // Leaving disconnects the remaining client as well.
        assertNull("left group closed its client", reader(second).readLine());
    }

    @Test
    public void removeAdsIsRefusedByBillingStandIn() throws Exception {
        MainActivity a = start();
        drawer(a, R.id.nav_remove_ads);
        assertTrue(((TextView) a.findViewById(R.id.tvPreis)).getText().toString().startsWith(a.getString(R.string.preis)));
        Button buy = a.findViewById(R.id.btnRemoveAds);
        // No purchase completes here, so ads stay on and the button stays enabled.
        click(a, R.id.btnRemoveAds);
        assertTrue(Settings.ads);
        assertTrue(buy.isEnabled());
    }

    @Test
    public void badPortsAreRefusedOrMarkFailedWithoutCrashOrHang() throws Exception {
        MainActivity a = start();
        show(a, 3);
        type(a, R.id.etGruppenname, "leer");
        type(a, R.id.etPort, "");
        // An empty port creates nothing and the form stays open.
        click(a, R.id.btnGruppeErstellen);
        assertEquals(R.id.nav_gruppe_erstellen, destination(a));
        show(a, 2);
        type(a, R.id.etGruppenname, "text");
        type(a, R.id.etIP, "127.0.0.1");
        type(a, R.id.etPort, "abc");
        click(a, R.id.btnMitGruppeVerbinden);
        // A port that is not a number creates no group at all.
        assertTrue("no group from a port that is not a number", GruppenFragment.gruppen.isEmpty());

        // Keeps a TCP server on the port, so the group's own bind fails.
        ServerSocket busy = new ServerSocket(freePort());
        open.add(busy);
        assertTrue("port in use", hostTcp(busy.getLocalPort()).couldntConnect);
        show(a, 3);
        type(a, R.id.etGruppenname, "zu gross");
        type(a, R.id.etPort, "70000");
        click(a, R.id.btnGruppeErstellen);
        // Index 1 follows the busy-port group at index 0. Port 70000 is above the maximum, 65535.
        assertTrue("port out of range", GruppenFragment.gruppen.get(1).couldntConnect);

        // Runs on its own thread with a 10 s limit, so a hang during construction fails the test
        // instead of blocking it.
        FutureTask<Gruppe> udpJoin = new FutureTask<>(() -> new Gruppe("udp", "127.0.0.1", 70000, ConnectionType.UDP));
        new Thread(udpJoin).start();
        assertTrue(udpJoin.get(10, TimeUnit.SECONDS).couldntConnect);
    }

    @Test
    public void sendingInAChatWithoutGroupDoesNotCrash() throws Exception {
        start();
        ChatFragment.selectedGruppe = null;
        ChatFragment chat = Robolectric.buildActivity(ChatFragment.class).setup().get();
        type(chat, R.id.etConnectionText, "an niemand");
        click(chat, R.id.btnConnectionSend);
        // Without a group, the typed line still shows in the console.
        assertTrue(((TextView) chat.findViewById(R.id.tvConnectionConsole)).getText().toString().contains("an niemand"));
    }

    /** Selects the last row of [listId], removes it and opens the change screen of the row now selected. */
    private Intent removeLastThenChange(MainActivity a, int listId, int removeId, int changeId, Class<?> editor) {
        ListView lv = a.findViewById(listId);
        shadowOf(lv).populateItems();
        // Selecting the last row before removing it leaves another row selected afterwards.
        shadowOf(lv).performItemClick(lv.getCount() - 1);
        click(a, removeId);
        click(a, changeId);
        Intent change = started(a, editor);
        // The change screen opens for that remaining row, not as a new entry.
        assertFalse(change.getBooleanExtra("newOne", true));
        return change;
    }

    @Test
    public void removingPredefinedRowsPrefillsTheRowNowSelected() throws Exception {
        // Fresh adapters let start() build list views that match the static lists the test adds
        // to.
        VordefinierteTexteFragment.vordeftexAdapter = null;
        VordefinierteAntwortenFragment.vordefantAdapter = null;
        MainActivity a = start();
        VordefinierteAntwortenFragment.addVordefAntw(new VordefinierteAntwort("a1", "eins", "one"));
        VordefinierteAntwortenFragment.addVordefAntw(new VordefinierteAntwort("a2", "zwei", "two"));
        show(a, 5);
        Intent answer = removeLastThenChange(a, R.id.lvVordefinierteAntworten, R.id.btnVorDefAntEntfernen, R.id.btnAntwortErstelAendern, addVorDefAntwActivity.class);
        // After "a2" is removed, "a1" is selected, and its text and answer are the prefill.
        assertEquals("eins", answer.getStringExtra("text"));
        assertEquals("one", answer.getStringExtra("antw"));
        int left = VordefinierteAntwortenFragment.antworten.size();
        ListView lv = a.findViewById(R.id.lvVordefinierteAntworten);
        // Clears the selection through the listener, so the next removal has no row to act on.
        lv.getOnItemSelectedListener().onNothingSelected(lv);
        click(a, R.id.btnVorDefAntEntfernen);
        assertEquals("nothing selected removes nothing", left, VordefinierteAntwortenFragment.antworten.size());

        VordefinierteTexteFragment.addVordefText(new VordefinierterText("t1", "erster"));
        VordefinierteTexteFragment.addVordefText(new VordefinierterText("t2", "zweiter"));
        show(a, 4);
        Intent text = removeLastThenChange(a, R.id.lvVordefinierteTexte, R.id.btnVorDefTexEntfernen, R.id.btnErstelAendern, addVorDefTextActivity.class);
        // The same holds for texts: with "t2" gone, "t1" is prefilled.
        assertEquals("erster", text.getStringExtra("text"));
    }
}
