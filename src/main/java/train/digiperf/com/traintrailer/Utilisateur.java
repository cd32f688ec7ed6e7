/*
 * A plain pair of subid and source for the stored user row. Its text form, "subid=abc&source=2",
 * is what Data parses back into the same two values.
 */
package train.digiperf.com.traintrailer;

public class Utilisateur {
    private String subid;
    private String source;

    public Utilisateur () {}
    public Utilisateur (String subid,String source) {
        this.subid = subid;
        this.source = source;
    }

    public String getSubid() {
        return subid;

    }
    public String getSource() {
        return source;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }
    public void setSource( String source) {
        this.source = source;
    }
    @Override
    public String toString(){
        // Null fields print as "null", so a missing subid becomes "subid=null".
        return "subid="+ this.getSubid()+"&"+"source="+this.getSource();
    }
}
