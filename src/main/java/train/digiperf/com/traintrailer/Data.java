/*
 * Holds the install referrer text for the whole process. A broadcast receiver stores the decoded
 * text and a received flag, then fires the one stored callback. Readers do not use the subid and
 * source fields written by the setters; they pull those values out of the stored text each time
 * they ask.
 */
package train.digiperf.com.traintrailer;

public class Data {
    private String info;
    private String source;
    private String subid;
    private boolean status=false;
    public static  final Data data=new Data();

    /**
     * Only one callback is kept. Each call to onRecieve overwrites the previous one, so the last
     * screen to register is the only one notified.
     */
    private Runnable onRecieveCB;

    public Data(){
        super();
    }

    public void runOnRecieve(){
        if (onRecieveCB != null) {
            onRecieveCB.run();
        }
    }
    public  void onRecieve(Runnable cb){
        onRecieveCB=cb;
    }

    public static  Data getInstance(){
        return data;
    }

    public void setSubid(String subid){

        this.subid=subid;

    }

    public void setSource(String source){
        this.source=source;
    }

    public void setStatus(boolean status){
        this.status=status;
    }

    public  boolean getStatus(){
        return  status;
    }
    public void setInfo(String info) {
        this.info = info;
    }

    public String getSubid() {
        return parseReferrer("id");
    }

    public String getSource() {
        return parseReferrer("source");
    }

    public String getInfo() {

        return info;
    }
    // parse the referrer string to get subid or source
    private String parseReferrer(String field){
        if (info!=null){

            String[] array = info.split("&");
            //extract data from array
            for (String chaine:array){
                // Takes the first pair whose key ends with field. For example, with info
                // "subid=abc&source=2" and field "id", the key "subid" matches and "abc" is
                // returned.
                if(chaine.split("=")[0].endsWith(field)){
                    int index = chaine.indexOf("=");
                    // A bare key with no '=', such as "source", still matches and gives the empty
                    // string.
                    return  (index >-1) ? chaine.substring(index+1): "";
                }
            }

        }
        // Null info or no matching key gives null. Callers test for both null and the empty
        // string.
        return null;
    }
}
