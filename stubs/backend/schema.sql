-- Schema of the club's server database, for the backend stand-in (Backend.java beside it): the
-- tables and columns that the app's queries and its JSON reads name, and an outbox in place of a
-- mail server.
CREATE DATABASE club CHARACTER SET utf8mb4;
USE club;

CREATE TABLE details (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(50),
  designation VARCHAR(100),
  position VARCHAR(100),
  post_held VARCHAR(20),
  office_addr VARCHAR(200),
  residental_addr VARCHAR(200),
  residental_phone VARCHAR(10),
  contact_no VARCHAR(10),
  email_id VARCHAR(50),
  spouse_name VARCHAR(50),
  children_name VARCHAR(100),
  dob DATE,
  wedding_anniversary DATE,
  member_since DATE,
  photo LONGTEXT,
  type VARCHAR(1),
  status VARCHAR(1),
  city_id INT
);

CREATE TABLE events (
  id INT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(100),
  venue VARCHAR(50),
  date DATE,
  time VARCHAR(20),
  city_id INT
);

-- An admin's password is the MD5 of its text, as hex.
CREATE TABLE users (
  id INT AUTO_INCREMENT PRIMARY KEY,
  password VARCHAR(32),
  details_id INT
);

-- Events changed on the server, queued for each member's device: r_details_id is the event's id.
CREATE TABLE sync (
  id INT AUTO_INCREMENT PRIMARY KEY,
  details_id INT,
  r_details_id INT,
  status INT DEFAULT 0
);

CREATE TABLE outbox (
  id INT AUTO_INCREMENT PRIMARY KEY,
  email VARCHAR(100),
  title VARCHAR(200),
  msg TEXT
);

CREATE TRIGGER events_sync AFTER UPDATE ON events FOR EACH ROW
  INSERT INTO sync (details_id, r_details_id, status) SELECT id, NEW.id, 0 FROM details;
