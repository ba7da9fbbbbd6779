// Stand-in for Firebase Dynamic Links DynamicLink and its builders (not served by any registry here): the "short" link is the long link built from the parameters.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private final Map<String, String> query = new LinkedHashMap<>();

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            query.putAll(parameters.query);
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            query.putAll(parameters.query);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            query.putAll(parameters.query);
            return this;
        }

        /** Finishes with {@code <prefix>/?link=<deep link>&apn=...}, or fails when the prefix or the link is missing. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (domainUriPrefix == null || link == null) {
                return new Task<>(null, new IllegalStateException("Dynamic link needs a domain prefix and a link"));
            }
            String base = domainUriPrefix.endsWith("/") ? domainUriPrefix : domainUriPrefix + "/";
            Uri.Builder uri = Uri.parse(base).buildUpon().appendQueryParameter("link", link.toString());
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (entry.getValue() != null) {
                    uri.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            // Finished at once with no request, unlike Firebase, which asks its service and
            // finishes later with a short link.
            return new Task<>(new ShortDynamicLink(uri.build()), null);
        }
    }

    public static final class AndroidParameters {
        private final Map<String, String> query;

        private AndroidParameters(Map<String, String> query) {
            this.query = query;
        }

        public static final class Builder {
            private final Map<String, String> query = new LinkedHashMap<>();

            public Builder(String packageName) {
                query.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                query.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(new LinkedHashMap<>(query));
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        private final Map<String, String> query;

        private GoogleAnalyticsParameters(Map<String, String> query) {
            this.query = query;
        }

        public static final class Builder {
            private final Map<String, String> query = new LinkedHashMap<>();

            public Builder setSource(String source) {
                query.put("utm_source", source);
                return this;
            }

            public Builder setMedium(String medium) {
                query.put("utm_medium", medium);
                return this;
            }

            public Builder setCampaign(String campaign) {
                query.put("utm_campaign", campaign);
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(new LinkedHashMap<>(query));
            }
        }
    }

    public static final class SocialMetaTagParameters {
        private final Map<String, String> query;

        private SocialMetaTagParameters(Map<String, String> query) {
            this.query = query;
        }

        public static final class Builder {
            private final Map<String, String> query = new LinkedHashMap<>();

            public Builder setTitle(String title) {
                query.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                query.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                query.put("si", imageUrl == null ? null : imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(new LinkedHashMap<>(query));
            }
        }
    }
}
