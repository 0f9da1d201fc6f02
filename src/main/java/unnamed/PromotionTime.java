/*
 * Plain data holder for one time slot: an id plus a day text and a time text, each read and
 * written through a getter and setter with no checks.
 */
package unnamed;

/**
 * One group-buy time slot: its day and time texts.
 */
public class PromotionTime {

    private String id;
    private String dayDes;
    private String timeDes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDayDes() {
        return dayDes;
    }

    public void setDayDes(String dayDes) {
        this.dayDes = dayDes;
    }

    public String getTimeDes() {
        return timeDes;
    }

    public void setTimeDes(String timeDes) {
        this.timeDes = timeDes;
    }
}
