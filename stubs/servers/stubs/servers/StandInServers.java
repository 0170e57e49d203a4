// Starts the stand-in watch platform and the account API replacement on 127.0.0.1 and points the app at them.
package stubs.servers;

import android.content.Context;

import java.io.IOException;

/** Entry point for tests and the start command. */
public final class StandInServers {

    /** Where the servers listen. */
    public static final class Ports {
        public final int socket;
        public final int http;

        Ports(int socket, int http) {
            this.socket = socket;
            this.http = http;
        }

        /** The value of the app's key_http_host preference. */
        public String httpHost() {
            return "http://127.0.0.1:" + http;
        }
    }

    private static Ports ports;

    /** The private half of the app's built-in sign-in key (Utils.MODULUS, Utils.PUBLIC_EXPONENT). */
    private static final String APP_KEY_MODULUS = "23764369052795264380986317254681954034351764908888306744825457465927186377958310545469159339107968843421396191420412197144088647011662454515123139015410766762784784685004789770331175848142547987344997737222993970391448914881355130420792737316852780047168017383087109215183261310628247229001163259838218679135920783730977177070024933156965947529058793625660807913590752226004615874957483328697256943512356682986275406245606850701300954811154525358984119460967654245634862148835661177167592585732725877128192250174991617617631701309725048071931803750151339574370669497727621042946980303270875575542290990844158259802533";
    private static final String APP_KEY_PRIVATE_EXPONENT = "100714916831925243478019280978499362696510409439610101139436819066500999686862699757450890434979299422620699637868982220070656601728630342273455481049336107364747759986878867795435923094154335771931475678070198136567510507168414597469752701371070687674152262510527558242170847445366673296841068334224411220072870740587898509212233682823858261385963119986638901807162348471584043741434752909474951481676974577615391056561939512328818544985554727463864523475853796640660738535495980354652071468704404584497665427258128531433651901662782476407907766203463919381048030367391781730382281220370753153048604251316274258009";

    private StandInServers() {
    }

    /** Starts both servers once (socket on WatchPlatform.DEFAULT_PORT, HTTP on a free port); later calls return the same ports. */
    public static synchronized Ports start() throws IOException {
        if (ports == null) {
            WatchPlatform.addRsaKey(APP_KEY_MODULUS, APP_KEY_PRIVATE_EXPONENT);
            ports = new Ports(WatchPlatform.start(WatchPlatform.DEFAULT_PORT), AccountApi.start(0));
        }
        return ports;
    }

    /**
     * Starts the servers and points the app at them: socket host and HTTP host in the "lovearound" preferences
     * (see SETTINGS.md), then Utils.init(context) so the static upload/download URLs follow, and Google's web API URLs.
     */
    public static Ports pointApp(Context context) throws IOException {
        Ports p = start();
        context.getSharedPreferences("lovearound", 0).edit()
                .putString("key_abardeen", "127.0.0.1")
                .putString("key_http_host", p.httpHost())
                .commit();
        try {
            Class.forName("com.teldalia.kt.utils.Utils").getMethod("init", Context.class).invoke(null, context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Utils.init(Context) not callable", e);
        }
        String google = p.httpHost() + "/maps/api/"; // Google's web APIs: GoogleWebApi
        com.teldalia.kt.utils.PlacesGMapHttpUtils.urlNearbyHome = com.teldalia.kt.utils.PlacesGMapHttpUtils.urlNearbySchool = google + "place/nearbysearch/json?";
        com.teldalia.kt.utils.PlacesGMapHttpUtils.urlNearbyKey = google + "place/autocomplete/json?";
        com.teldalia.kt.utils.PlacesGMapHttpUtils.urlLatLng = google + "place/details/json?placeid=";
        com.teldalia.kt.utils.LocationMobileGMapUtil.urlGeocode = google + "geocode/json?";
        return p;
    }

    /** Forgets all users, watches and codes. */
    public static void reset() {
        AccountStore.clear();
        AccountApi.firmware = null;
    }
}
