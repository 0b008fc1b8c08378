/*
 * Checks that an InvisibleHTMLLink inside an applet shows exactly its new URL through the applet
 * context's showStatus when the mouse enters it. The URL is changed after the frame is made
 * displayable. The context and stub are dynamic proxies. The stub hands back the recording
 * context, and the context records showStatus texts and returns null for every call.
 */
package symantec.itools.awt;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A link inside an applet keeps the applet's context when its URL changes.
 */
public class InvisibleHTMLLinkTest
{
    @Test
    public void changedUrlStillShownOnHover() throws Exception
    {
        List<String> status = new ArrayList<>();
        AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletContext.class},
            (p, m, a) -> {
                if (m.getName().equals("showStatus"))
                    status.add((String) a[0]);
                return null;
            });
        Applet applet = new Applet();
        applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletStub.class},
            (p, m, a) -> m.getName().equals("getAppletContext") ? context : null));
        InvisibleHTMLLink link = new InvisibleHTMLLink();
        applet.add(link);
        Frame f = new Frame();
        f.add(applet);
        // addNotify creates the peers of the frame and its children, so the link is displayable
        // before setURL and the mouse event.
        f.addNotify();
        link.setURL(new URL("http://www.belrivia.example/"));
        link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertEquals(List.of("http://www.belrivia.example/"), status);
        f.dispose();
    }
}
