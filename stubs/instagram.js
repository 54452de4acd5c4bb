/*
 * Stand-in for the Instagram API v1 and its OAuth login, which can't be reached here. It keeps
 * its own users, tokens and follows in memory and answers in v1's JSON shape (meta.code, data,
 * pagination.next_cursor); a bad token answers code 400 with an OAuth error_type, as v1 did.
 */
const crypto = require('crypto');
const express = require('express');
const path = require('path');

const PAGE_SIZE = 2;

const users = new Map();
const tokens = new Map(); // token -> user id
const codes = new Map(); // one-time login code -> user id
const follows = new Set(); // "follower>followed"
const clients = new Set(['ff-android-client']);

function addUser(id, username, fullName, bio, media, token) {
  users.set(id, { id, username, full_name: fullName, bio, media });
  if (token) tokens.set(token, id);
}
addUser('1001', 'alice_ff', 'Alice Moreau', 'Travel photos', 12);
addUser('1002', 'bob_ff', 'Bob Lindqvist', 'Street food', 30, 'token-bob');
addUser('1003', 'carol_ff', 'Carol Diaz', 'Mountains and lakes', 7, 'token-carol');
addUser('1004', 'dave_ff', 'Dave Okafor', 'Cycling', 3);
addUser('1005', 'erin_ff', 'Erin Walsh', 'Coffee', 9);
addUser('1006', 'frank_ff', 'Frank Weber', 'Jazz', 15);
addUser('1007', 'gina_ff', 'Gina Rossi', 'Pottery', 21);
addUser('1008', 'hank_ff', 'Hank Muller', 'Old cars', 5);
addUser('1009', 'ivan_ff', 'Ivan Petrov', 'Chess', 2);
addUser('112656', 'sample_account', 'FastFollow', 'Get followers fast', 40);
for (const followed of ['1004', '1005', '1006']) follows.add(`1001>${followed}`);
follows.add('1007>1001');

function profile(req, user) {
  const count = (side) => [...follows].filter((f) => f.split('>')[side] === user.id).length;
  return {
    id: user.id,
    username: user.username,
    full_name: user.full_name,
    bio: user.bio,
    profile_picture: `${req.protocol}://${req.get('host')}/pictures/${user.id}.png`,
    counts: { media: user.media, follows: count(0), followed_by: count(1) },
  };
}

const oauthError = { code: 400, error_type: 'OAuthAccessTokenException', error_message: 'The access_token provided is invalid.' };

const router = express.Router();
router.use(express.urlencoded({ extended: false }));

// Every /v1 call needs a valid token; req.viewer is its user id.
router.use('/v1', (req, res, next) => {
  const viewer = tokens.get(req.query.access_token || (req.body && req.body.access_token));
  if (!viewer) return res.status(400).json({ meta: oauthError });
  req.viewer = viewer;
  const id = req.path.split('/')[2];
  const user = users.get(id === 'self' ? viewer : id);
  if (!user) return res.status(400).json({ meta: { code: 400, error_type: 'APINotFoundError', error_message: 'this user does not exist' } });
  req.user = user;
  next();
});

router.get('/v1/users/:id', (req, res) => res.json({ meta: { code: 200 }, data: profile(req, req.user) }));

router.get('/v1/users/:id/follows', (req, res) => {
  const all = [...follows].filter((f) => f.startsWith(`${req.user.id}>`)).map((f) => users.get(f.split('>')[1]));
  const start = parseInt(req.query.cursor || '0', 10) || 0;
  const pagination = start + PAGE_SIZE < all.length ? { next_cursor: String(start + PAGE_SIZE) } : {};
  res.json({ meta: { code: 200 }, data: all.slice(start, start + PAGE_SIZE).map((u) => profile(req, u)), pagination });
});

function relationship(req) {
  return {
    outgoing_status: follows.has(`${req.viewer}>${req.user.id}`) ? 'follows' : 'none',
    incoming_status: follows.has(`${req.user.id}>${req.viewer}`) ? 'followed_by' : 'none',
  };
}

router.get('/v1/users/:id/relationship', (req, res) => res.json({ meta: { code: 200 }, data: relationship(req) }));

router.post('/v1/users/:id/relationship', (req, res) => {
  const edge = `${req.viewer}>${req.user.id}`;
  if (req.body.action === 'follow') follows.add(edge);
  else if (req.body.action === 'unfollow') follows.delete(edge);
  else return res.status(400).json({ meta: { code: 400, error_type: 'APIInvalidParametersError', error_message: 'Invalid action' } });
  res.json({ meta: { code: 200 }, data: relationship(req) });
});

// Login: pick a user, get a one-time code on the redirect URL, trade it for a token there.
router.get('/oauth/authorize', (req, res) => {
  if (!clients.has(req.query.client_id)) {
    return res.status(400).json({ code: 400, error_type: 'OAuthException', error_message: 'Invalid Client ID' });
  }
  const user = [...users.values()].find((u) => u.username === req.query.username);
  if (!user) {
    const links = [...users.values()].map((u) => {
      const query = new URLSearchParams({ ...req.query, username: u.username });
      return `<li><a href="/oauth/authorize?${query}">${u.username}</a></li>`;
    });
    return res.send(`<html><body><h1>Log in to Instagram</h1><ul>${links.join('')}</ul></body></html>`);
  }
  const code = crypto.randomBytes(12).toString('hex');
  codes.set(code, user.id);
  const redirect = req.query.redirect_uri;
  res.redirect(`${redirect}${redirect.includes('?') ? '&' : '?'}code=${code}`);
});

router.get('/oauth/redirect', (req, res) => {
  const id = codes.get(req.query.code);
  codes.delete(req.query.code);
  if (!id) {
    return res.send(`<html><body>${JSON.stringify({ code: 400, error_type: 'OAuthException', error_message: 'Matching code was not found or was already used.' })}</body></html>`);
  }
  const token = `${id}.${crypto.randomBytes(16).toString('hex')}`;
  tokens.set(token, id);
  const { username, profile_picture } = profile(req, users.get(id));
  res.send(`<html><body>${JSON.stringify({ data: { access_token: token, user: { username, id, profile_picture } } })}</body></html>`);
});

router.get('/pictures/:id.png', (req, res) => res.sendFile(path.join(__dirname, 'picture.png')));

module.exports = { router };
