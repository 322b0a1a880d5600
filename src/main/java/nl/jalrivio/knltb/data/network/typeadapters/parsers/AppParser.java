/*
 * Reads an object whose first property is expected to be "app" and builds an AppSettings from it.
 * The settings go to the Callback only when the app qualifies. Asset, colour and custom-setting
 * sub-objects are passed to their own parsers, each writing into the same AppSettings. Properties
 * after the first are skipped.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.AppSettings;

public class AppParser extends BaseParser<AppParser.Callback>{

    private static AppParser sInstance;

    public static AppParser getInstance() {
        if (sInstance == null) {
            synchronized (AppParser.class) {
                if (sInstance == null) {
                    sInstance = new AppParser();
                }
            }
        }
        return sInstance;
    }

    private AppParser() {
    }

    /**
     * The callback parameter receives at most one AppSettings per call.
     */
    @Override
    public void parseNonNull(JsonReader in, Callback clubModels) throws IOException {
        in.beginObject();

        String name = in.nextName();

        if ("app".equals(name)) {
            in.beginObject();
            // Starts true, so an app with no "app_type" is kept. The flag only changes when that
            // property appears.
            boolean includeApp = true;
            AppSettings appSettings = new AppSettings();
            while (in.peek() != JsonToken.END_OBJECT) {
                String itemName = in.nextName();
                switch (itemName) {
                    case "id": {
                        appSettings.id = nextString(in);
                        break;
                    }

                    case "code": {
                        appSettings.code = nextString(in);
                        break;
                    }

                    case "name": {
                        appSettings.name = nextString(in);
                        break;
                    }

                    case "assets": {
                        AssetParser.getInstance().parse(in, appSettings);
                        break;
                    }

                    case "colors": {
                        ColorParser.getInstance().parse(in, appSettings);
                        break;
                    }

                    case "custom_settings": {
                        CustomSettingsParser.getInstance().parse(in, appSettings);
                        break;
                    }

                    case "app_type": {
                        String appType = nextString(in);
                        // Only "private" keeps the app, and "public", null or any other value
                        // drops it. A later app_type overrides an earlier one.
                        includeApp = "private".equals(appType);
                        break;
                    }

                    default: {
                        in.skipValue();
                    }
                }
            }
            in.endObject();
            // Runs after the whole "app" object is read, so the callback receives fully filled
            // settings.
            if(includeApp) {
                clubModels.addApp(appSettings);
            }
        }
        // Consumes any properties after "app" so the reader ends past the outer object.
        while(in.peek() != JsonToken.END_OBJECT) {
            in.nextName();
            in.skipValue();
        }
        in.endObject();
    }

    /**
     * Receives accepted apps. BaseClubParser passes a KnltbClub here.
     */
    public static interface Callback {
        void addApp(AppSettings app);
    }
}
