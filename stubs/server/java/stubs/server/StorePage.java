// Part of the stand-in server for the remote services (see StubServer): the app store's details page
// that LaunchActivity's version check reads. The page lists the app's facts as ".hAyfc .htlgb"
// entries, the eighth of them the current version: -Dstub.storeVersion, by default the version the
// app itself reports (12.0.0), so no upgrade is forced.
package stubs.server;

import java.io.IOException;

final class StorePage {

    static volatile String version = System.getProperty("stub.storeVersion", "12.0.0");

    private StorePage() {
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void handle(Req r) throws IOException {
        String id = r.q("id");
        if (!r.path.equals("/store/apps/details") || id == null || id.isEmpty()) {
            r.send(404, "text/html", "<html><body>Not found</body></html>");
            return;
        }
        String[][] facts = {{"Updated", "January 15, 2025"}, {"Size", "24M"}, {"Installs", "100,000+"},
                {"Requires Android", "5.0 and up"}, {"Content Rating", "Everyone"}, {"Interactive Elements", "Shares Location"},
                {"Offered By", "Stand-in Store"}, {"Current Version", version}};
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html lang=\"" + esc(String.valueOf(r.q("hl")))
                + "\"><head><title>" + esc(id) + "</title></head><body><h1>" + esc(id) + "</h1><div class=\"facts\">");
        for (String[] f : facts) {
            html.append("<div class=\"hAyfc\"><div class=\"BgcNfc\">").append(f[0])
                    .append("</div><span class=\"htlgb\">").append(esc(f[1])).append("</span></div>");
        }
        r.send(200, "text/html", html.append("</div></body></html>").toString());
    }
}
