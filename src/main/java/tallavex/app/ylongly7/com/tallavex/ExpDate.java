/*
 * Holds one expression pack's display name, archive file, thumbnail file, description and date.
 * Equality and hashing use only showname.
 */
package tallavex.app.ylongly7.com.tallavex;

public class ExpDate {
    String showname;
    String filename;
    String thumbfilename;
    String describe;
    String date;

    public ExpDate(String sn, String fn, String thfn, String des, String d) {
        showname = sn;
        filename = fn;
        thumbfilename = thfn;
        describe = des;
        date = d;
    }
    @Override
       public int hashCode() {
           return showname.hashCode();
       }
    @Override
    public boolean equals(Object o) {
        if (o instanceof ExpDate)
            return showname.equals(((ExpDate) o).showname);
        // Also counts a bare String equal to showname as equal.
        return showname.equals(o);
    }

}
