package com.fennenex.dudu.bean;

/**
 * 车型选择页的数据. Brands and series are built by BusinessCircleHelper.saxCarBean from the car
 * list json and kept in CarDataBean.
 */
public class CarsFirstPageSortBean {

	/**
	 * 一个品牌、厂商或车系. iscompany marks a maker row, which heads the series that follow it in
	 * the second page list; initials groups brands by letter.
	 */
	public static class CarsBean {

		private int id;
		private String name;
		private String initials;
		private String pic;
		private int price;
		private String notes;
		private int parentid;
		private boolean iscompany;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getInitials() {
			return initials;
		}

		public void setInitials(String initials) {
			this.initials = initials;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public void setNotes(String notes) {
			this.notes = notes;
		}

		public void setParentid(int parentid) {
			this.parentid = parentid;
		}

		public boolean isIscompany() {
			return iscompany;
		}

		public void setIscompany(boolean iscompany) {
			this.iscompany = iscompany;
		}
	}
}
