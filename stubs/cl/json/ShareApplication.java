// Stand-in for react-native-share's ShareApplication (not served here): the app names its file provider.
package cl.json;

public interface ShareApplication {
    String getFileProviderAuthority();
}
