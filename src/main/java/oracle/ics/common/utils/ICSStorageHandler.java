package oracle.ics.common.utils;

/**
 * Names the components that keep their own working folder under the temp folder, see
 * {@link ICSCommonUtils#getICSTmpFolder(Component)}.
 */
public final class ICSStorageHandler {

  public enum Component {
    API_LAYER("apilayer");

    private final String folderName;

    Component(String folderName) {
      this.folderName = folderName;
    }

    public String getFolderName() {
      return folderName;
    }
  }

  private ICSStorageHandler() {
  }
}
