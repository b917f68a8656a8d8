package app.sharing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.eldanex.gui.AppWindow;
import app.sharing.folders.ContextMenuVisitor;
import app.sharing.folders.SharedFolderItem;
import app.sharing.folders.SharedFoldersPanel;
import eldanex.mongodb.app.TrialDisabler;
import stubs.sharing.SharingStandIn;
import t3.sharing.AccessLevel;
import t3.sharing.SharedResource;
import t3.sharing.CreatedFolder;
import t3.sharing.ShareRecipient;
import t3.sharing.ShareTarget;
import t3.sharing.SharedFolder;
import t3.sharing.SharedFolderRegistry;
import t3.sharing.api.ShareApi;
import t3.sharing.client.InvitationService;
import t3.sharing.data.SharingService;
import t3.sharing.folders.InvitationResponder;
import t3.common.licensing.trial.TrialLicense;
import t3.testing.UiDriver;
import t3.utils.AppConfig;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.Feature;
import t3.utils.settings.LicenseStore;

class SharedFolderTest {

    @TempDir Path home;
    SharingStandIn service;

    @BeforeEach
    void start() throws Exception {
        System.setProperty("eldanex.home", home.toString());
        LicenseStore.getInstance().reload();
        service = new SharingStandIn(0, 30);
        service.addAccount("bob@x.org", "Bob Stone");
        service.start();
        System.setProperty("eldanex.sharing.url", "http://127.0.0.1:" + service.getPort());
        signIn("ann@x.org");
    }

    @AfterEach
    void stop() {
        UiDriver.reset();
        LicenseRegistry.getLicenseHolder().setTrialLicense(null);
        AppConfig.refreshLicense();
        service.stop();
        System.clearProperty("eldanex.sharing.url");
    }

    private static void signIn(String email) {
        LicenseStore.getInstance().setAccountEmail(email);
    }

    private static List<ShareRecipient> members(String... emailsAndRoles) {
        List<ShareRecipient> list = new ArrayList<>();
        for (int i = 0; i < emailsAndRoles.length; i += 2)
            list.add(new ShareRecipient(emailsAndRoles[i], AccessLevel.valueOf(emailsAndRoles[i + 1])));
        return list;
    }

    @Test
    void aFolderIsSharedWithAnInviteeWhoAcceptsAndGetsAnotherRole() {
        Shell shell = new Shell(Display.getDefault());
        AppConfig.refreshLicense();
        assertFalse(AppConfig.requireFeature(null, Feature.TEAM_SHARING));
        LicenseRegistry.getLicenseHolder().setTrialLicense(new TrialLicense(LocalDate.now().minusDays(2), 30, false));
        AppConfig.refreshLicense();
        assertTrue(AppConfig.requireFeature(shell, Feature.TEAM_SHARING));
        CreatedFolder[] created = new CreatedFolder[1];
        boolean[] applied = new boolean[1];
        TrialDisabler.runWithoutTrial(() -> {
            created[0] = ShareApi.createFolder("Team A", null);
            SharedResource query = new SharedResource(UUID.randomUUID(), null, "Adults", ShareTarget.BOOKMARK, false,
                    new Document("kind", "QUERY").append("content", "{\"query\": \"{}\"}"));
            SharedFolderRegistry.register(Map.of(query.getId(), query.toDocument()), created[0].sharedFolder);
            applied[0] = SharePage.applyPermissions(created[0].sharedFolder, members("ann@x.org", "ADMIN", "bob@x.org", "READONLY"), null, shell);
        });
        assertTrue(applied[0]);
        String id = created[0].sharedFolder.getId().toHexString();

        signIn("bob@x.org");
        InvitationService.INSTANCE.retrieveInvitationsAndNotify();
        assertEquals("Team A", InvitationService.INSTANCE.getInvitations().get(0).getName());
        assertTrue(InvitationResponder.INSTANCE.acceptSharedFolderInvitation(InvitationService.INSTANCE.getInvitations().get(0)));
        SharedFolder seen = SharingService.INSTANCE.getSharedFolders().get(0);
        assertEquals(AccessLevel.READONLY, seen.getAccessLevel());
        assertEquals(1, ShareApi.getResources(id).size());
        // a read-only member may not change the members
        assertEquals(403, ShareApi.setPermissions(id, members("bob@x.org", "ADMIN"), null).getStatus());

        signIn("ann@x.org");
        assertTrue(SharePage.applyPermissions(created[0].sharedFolder, members("ann@x.org", "ADMIN", "bob@x.org", "READWRITE"), null, shell));
        ShareRecipient bob = ShareApi.getPermissions(id).get(1);
        assertEquals(AccessLevel.READWRITE, bob.getAccessLevel());
        assertTrue(bob.isActive());
        assertEquals("Bob Stone", bob.getName());
        shell.dispose();
    }

    @Test
    void tooLongNamesAndTooManyRequestsAreRefused() {
        List<Exception> failures = new ArrayList<>();
        assertNull(ShareApi.createFolder("n".repeat(126), failures::add));
        assertTrue(failures.get(0).getMessage().contains("too long"));
        SharedFolder folder = ShareApi.createFolder("n".repeat(125), null).sharedFolder;
        int status = 0;
        for (int i = 0; i < 30 && status != 429; i++)
            status = ShareApi.setPermissions(folder.getId().toHexString(), members("ann@x.org", "ADMIN"), null).getStatus();
        assertEquals(429, status);
        assertFalse(ShareApi.getFolders().size() > 0);
    }

    @Test
    void aFolderIsRenamedToTheTrimmedNameAndARefusalShowsTheServiceReason() {
        Shell shell = new Shell(Display.getDefault());
        new AppWindow(shell);
        Menu menu = new Menu(shell);
        new ContextMenuVisitor(UiDriver.find(shell, SharedFoldersPanel.class), menu)
                .visit(new SharedFolderItem(null, ShareApi.createFolder("Team A", null).sharedFolder));
        Runnable rename = () -> menu.getItem(0).notifyListeners(SWT.Selection, null);
        UiDriver.onShell("Rename shared folder", s -> {
            UiDriver.textFields(s).get(0).setText("  Team B  ");
            UiDriver.press(s, "OK");
        });
        rename.run();
        assertEquals("Team B", ShareApi.getFolders().get(0).getName());

        signIn("bob@x.org");
        String[] error = new String[1];
        UiDriver.onShell("Rename shared folder", s -> {
            UiDriver.textFields(s).get(0).setText("Team C");
            UiDriver.press(s, "OK");
        });
        UiDriver.onShell("Renaming Folder Failed", s -> {
            error[0] = UiDriver.texts(s);
            s.close();
        });
        rename.run();
        assertTrue(error[0].contains("could not be renamed. No such folder"), error[0]);
        shell.dispose();
    }

    @Test
    void copiedResourcesMergeSameNamedFoldersAndGetUniqueNames() {
        UUID a1 = UUID.randomUUID(), a2 = UUID.randomUUID();
        List<SharedResource> items = new ArrayList<>(List.of(
                new SharedResource(a1, null, "A", ShareTarget.BOOKMARK, true, new Document()),
                new SharedResource(a2, null, "A", ShareTarget.BOOKMARK, true, new Document()),
                new SharedResource(UUID.randomUUID(), a1, "X", ShareTarget.BOOKMARK, false, new Document()),
                new SharedResource(UUID.randomUUID(), a2, "X", ShareTarget.BOOKMARK, false, new Document())));
        List<SharedResource> merged = new ArrayList<>(ResourceCopyPage.mergeAndSort(items));
        assertEquals(3, merged.size());
        assertEquals(List.of("A", "X", "X (2)"), merged.stream().map(SharedResource::getName).sorted().toList());
        assertTrue(merged.stream().filter(n -> !n.isMergeable()).allMatch(n -> a1.equals(n.getParentId())));
    }
}
