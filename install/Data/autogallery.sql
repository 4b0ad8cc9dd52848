-- The gallery site's tables that the automatic gallery uploader (webgalleries.autouploder) reads and
-- writes, with the columns its SQL names. Run on each connection (see autogallery.xml "dburl").
CREATE TABLE IF NOT EXISTS users (
  ID INT PRIMARY KEY,
  UserID VARCHAR(64) NOT NULL,
  Description VARCHAR(1024),
  create_status INT DEFAULT 0 NOT NULL,
  cover_image VARCHAR(255),
  imageprefix VARCHAR(255),
  imageCount INT DEFAULT 0,
  ImageCountUpdated INT DEFAULT 0,
  total_saved_on_s3 INT DEFAULT 0,
  gallerychanged INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS create_online_category (
  id INT PRIMARY KEY,
  users_id INT NOT NULL,
  title VARCHAR(255),
  is_deleted INT DEFAULT 0 NOT NULL
);
CREATE TABLE IF NOT EXISTS create_online_image (
  id INT PRIMARY KEY,
  users_id INT NOT NULL,
  category_id INT NOT NULL,
  server_file_name VARCHAR(255) NOT NULL,
  original_file_name VARCHAR(255),
  user_rotation INT DEFAULT 0 NOT NULL,
  sort_index INT DEFAULT 0 NOT NULL,
  is_cover INT DEFAULT 0 NOT NULL,
  is_deleted INT DEFAULT 0 NOT NULL
);
CREATE TABLE IF NOT EXISTS contact (
  id INT PRIMARY KEY,
  first_name VARCHAR(255),
  last_name VARCHAR(255),
  email VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS customers (
  id INT PRIMARY KEY,
  contact_id INT
);
CREATE TABLE IF NOT EXISTS users_bride_link (
  gallery_eventid VARCHAR(64) NOT NULL,
  photographer_customers_id INT,
  bride_customers_id INT
);
