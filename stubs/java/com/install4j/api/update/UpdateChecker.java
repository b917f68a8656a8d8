/*
 * Stand-in for the install4j runtime's update checker: reads the updates descriptor (updates.xml,
 * entries with newVersion, archive and singleBundle attributes) from the given URL. No update is ever
 * downloaded or scheduled here, so a scheduled update has nothing to run.
 */
package com.install4j.api.update;

import com.install4j.api.context.UserCanceledException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class UpdateChecker {

    private UpdateChecker() {
    }

    /**
     * The mode is ignored here: no progress dialog appears and UserCanceledException is never
     * thrown, unlike install4j's GUI mode, which the user can cancel.
     */
    public static UpdateDescriptor getUpdateDescriptor(String url, ApplicationDisplayMode mode)
            throws UserCanceledException, IOException {
        List<UpdateDescriptorEntry> entries = new ArrayList<>();
        try (InputStream in = new URL(url).openStream()) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("entry");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element entry = (Element) nodes.item(i);
                entries.add(new UpdateDescriptorEntry(entry.getAttribute("newVersion"),
                        Boolean.parseBoolean(entry.getAttribute("archive")),
                        Boolean.parseBoolean(entry.getAttribute("singleBundle"))));
            }
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            throw new IOException("unreadable updates descriptor at " + url, e);
        }
        return new UpdateDescriptor(entries);
    }

    public static boolean isUpdateScheduled() {
        return false;
    }

    public static void executeScheduledUpdate(List<String> updaterArgs, boolean restartLauncher,
            Runnable shutdownRunnable) {
        // No update is ever scheduled by this stand-in, so there is nothing to execute.
    }
}
